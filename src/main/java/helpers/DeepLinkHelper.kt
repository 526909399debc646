/*
 * Groups static helpers behind a ListProvider whose mode picks which factory get() returns.
 * appContext and instantAppCache form a per-application-context cache read and written together
 * under the companion lock in isInstantApp2. The other helpers are independent: one opens a URI in
 * a browser intent unless link config disables it, one completes a TaskCompletionSource from a
 * Status, and one builds an attribute set from three JSON strings.
 */
package helpers

import android.content.Context
import android.content.Intent
import android.net.Uri

import app.account.Properties as EventAttributes
import bundles.BundleUtils
import converters.ValueConverter
import errors.StatusErrors
import app.session2.GeoLocation
import json.JsonUtils
import links.LinkConfig
import providers.ListProvider
import providers.ProviderRegistry
import text.StringUtils
import android.app.Activity

import com.google.android.gms.common.api.Status
import com.google.android.gms.internal.measurement.zzpc
import com.google.android.gms.internal.measurement.zzqp
import com.google.android.gms.tasks.TaskCompletionSource

import org.json.JSONException
import org.json.JSONObject

class DeepLinkHelper(val mode: Int) : ListProvider {

    override fun get(): Any {
        // Mode 3 returns zzpc.zzm(); every other mode, including 4, returns zzqp.zzg().
        return when (mode) {
            3 -> {
                // Loads the registry class before building the value
                ProviderRegistry.entries
                zzpc.zzm()
            }

            else -> {
                ProviderRegistry.entries
                zzqp.zzg()
            }
        }
    }

    companion object {

        @JvmField
        var appContext: Context? = null

        @JvmField
        var instantAppCache: Boolean? = null

        /**
         * The two shared instances use modes 3 and 4, one for each branch of get().
         */
        @JvmField
        val EMPTY_PROVIDER_FIRST = DeepLinkHelper(3)

        @JvmField
        val EMPTY_PROVIDER_SECOND = DeepLinkHelper(4)

        @JvmStatic
        @Synchronized
        fun isInstantApp2(context: Context): Boolean {
            val applicationContext = context.applicationContext
            val cachedContext = appContext
            // A cached answer is reused only when it is non-null and the application context is
            // the very same object; a different context recomputes and replaces both fields.
            if (cachedContext != null) {
                val cachedValue = instantAppCache
                if (cachedValue != null && cachedContext === applicationContext) {
                    return cachedValue
                }
            }
            // Cleared first, so if isInstantApp throws, no stale value stays paired with the old
            // context and the next call recomputes.
            instantAppCache = null
            val isInstant = applicationContext.packageManager.isInstantApp
            instantAppCache = isInstant
            appContext = applicationContext
            return isInstant
        }

        @JvmStatic
        fun launchBrowser(context: Activity, uri: Uri, linkConfig: LinkConfig?): Boolean {
            var intent: Intent? = Intent("android.intent.action.VIEW")
            // With no config a plain VIEW intent is used; enabled true adds any headers as a
            // bundle extra; enabled false or null drops the intent and the method returns false.
            if (linkConfig != null) {
                val options = linkConfig.browserOptions
                if (options.enabled == true) {
                    val headers = options.headers
                    if (headers != null) {
                        intent?.putExtra("com.android.browser.headers", BundleUtils.toBundle(headers))
                    }
                } else {
                    intent = null
                }
            }
            if (intent == null) {
                return false
            }

            intent.setData(uri)
            // If no activity can handle the intent, startActivity throws and true is never
            // returned.
            context.startActivity(intent)
            return true
        }

        @JvmStatic
        fun <T> completeTask(status: Status, result: T, source: TaskCompletionSource<T>) {
            // A successful status completes the source with the result; any other status completes
            // it with the exception built from that status.
            if (status.isSuccess) {
                source.setResult(result)
            } else {
                source.setException(StatusErrors.toException(status))
            }
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun parseAttributes(attr: String?, geoAttr: String?, sdkAttr: String?, hashUserId: Boolean): EventAttributes {
            val attributes = EventAttributes()
            // Each of the three inputs is used only when non-null, non-blank and valid JSON;
            // otherwise it is skipped without error.
            if (attr != null && !StringUtils.isBlank(attr) && JsonUtils.isValidJson(attr)) {
                val json = JSONObject(attr)
                val keys = json.keys()
                while (keys.hasNext()) {
                    val next = keys.next()
                    if (next != null && !StringUtils.isBlank(next)) {
                        // Values are stored as org.json returns them, and blank keys are skipped.
                        attributes.addAttribute(json.get(next), next)
                    }
                }
            }
            if (geoAttr != null && !StringUtils.isBlank(geoAttr) && JsonUtils.isValidJson(geoAttr)) {
                val geoJson = JSONObject(geoAttr)
                val geoKeys = geoJson.keys()
                while (geoKeys.hasNext()) {
                    val geoKey = geoKeys.next()
                    // Each geo value must be an object with latitude and longitude;
                    // {"home":{"latitude":1.5,"longitude":2.0}} gives a GeoLocation(1.5, 2.0)
                    // under home, and any other shape throws.
                    val location = geoJson.get(geoKey) as JSONObject
                    if (geoKey != null && !StringUtils.isBlank(geoKey)) {
                        attributes.addAttribute(
                            GeoLocation(location.getDouble("latitude"), location.getDouble("longitude")),
                            geoKey
                        )
                    }
                }
            }
            if (sdkAttr != null && !StringUtils.isBlank(sdkAttr) && JsonUtils.isValidJson(sdkAttr)) {
                val sdkJson = JSONObject(sdkAttr)
                val sdkKeys = sdkJson.keys()
                while (sdkKeys.hasNext()) {
                    val sdkKey = sdkKeys.next()
                    if (sdkKey != null && !StringUtils.isBlank(sdkKey)) {
                        // SDK attribute values are read as strings and passed through
                        // ValueConverter.convert before being stored.
                        val value = sdkJson.getString(sdkKey)
                        if (!StringUtils.isBlank(sdkKey)) {
                            attributes.addAttribute(ValueConverter.convert(value), sdkKey)
                        }
                    }
                }
            }
            // This only marks the event non-interactive; nothing here turns it back on.
            if (hashUserId) {
                attributes.isInteractive = false
            }
            return attributes
        }
    }
}
