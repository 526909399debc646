package app.support

import app.module.InboxManager
import android.app.PendingIntent
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.Base64
import app.instance.SdkCredentials
import app.model.SdkInstance
import app.session.DeviceType
import app.session2.AccountMeta
import app.session2.PlatformInfo
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONArray
import org.json.JSONObject
import app.logs.ModuleInfoProvider
import app.model.ModuleInfo
import app.plugin.InAppManager

/**
 * Small helpers that many parts of the SDK share: context, threads, pending intents, hashing,
 * JSON conversion, images and the enabled checks of an instance.
 */
object ImageUtils {
    private val backgroundExecutor: ExecutorService = Executors.newCachedThreadPool()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private val uniqueNumber = AtomicInteger((System.currentTimeMillis() and 0xFFFF).toInt())

    @JvmStatic
    fun getApplicationContext(context: Context): Context = context.applicationContext ?: context

    @JvmStatic
    fun executeInBackground(runnable: Runnable) {
        backgroundExecutor.execute(runnable)
    }

    @JvmStatic
    fun postOnMainThread(runnable: Runnable) {
        mainHandler.post(runnable)
    }

    /** A number not handed out before in this process; used as a pending-intent request code. */
    @JvmStatic
    fun getUniqueNumber(): Int = uniqueNumber.incrementAndGet() and 0x7FFFFFFF

    @JvmStatic
    @JvmOverloads
    fun getPendingIntentActivity(
        context: Context,
        requestCode: Int,
        intent: Intent,
        flags: Int = PendingIntent.FLAG_UPDATE_CURRENT,
    ): PendingIntent = PendingIntent.getActivity(context, requestCode, intent, flags or PendingIntent.FLAG_IMMUTABLE)

    @JvmStatic
    @JvmOverloads
    fun getPendingIntentService(
        context: Context,
        requestCode: Int,
        intent: Intent,
        flags: Int = PendingIntent.FLAG_UPDATE_CURRENT,
    ): PendingIntent = PendingIntent.getService(context, requestCode, intent, flags or PendingIntent.FLAG_IMMUTABLE)

    @JvmStatic
    fun getRandomToken(): String = UUID.randomUUID().toString()

    /** SHA-256 of [value], as lower-case hex. */
    @JvmStatic
    fun hash(value: String): String = digest("SHA-256", value)

    /** MD5 of [value], as lower-case hex; used to name cached files. */
    @JvmStatic
    fun hashString(value: String): String = digest("MD5", value)

    private fun digest(algorithm: String, value: String): String =
        MessageDigest.getInstance(algorithm).digest(value.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }

    /** True when the base64 image data or the image URL is a GIF. */
    @JvmStatic
    fun isGif(image: String): Boolean {
        if (image.lowercase().substringBefore('?').endsWith(".gif")) return true
        return try {
            val bytes = Base64.decode(image.substringAfter("base64,"), Base64.DEFAULT)
            bytes.size >= 3 && bytes[0] == 'G'.code.toByte() && bytes[1] == 'I'.code.toByte() && bytes[2] == 'F'.code.toByte()
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    /** Downloads the image at [url]; null when the download or the decoding fails. */
    @JvmStatic
    fun downloadImageBitmap(url: String): Bitmap? = try {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            if (connection.responseCode == 200) connection.inputStream.use { BitmapFactory.decodeStream(it) } else null
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean =
        context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    /** Deletes the files that in-app campaigns stored under the folder [tag]. */
    @JvmStatic
    fun deleteCampaignAssets(context: Context, tag: String) {
        File(context.filesDir, tag).deleteRecursively()
    }

    /**
     * The keys and values of [json], nested objects and arrays as maps and lists; a JSON null at
     * the top level stays [JSONObject.NULL].
     */
    @JvmStatic
    fun toHashMap(json: JSONObject): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            map[key] = fromJson(json.opt(key)) ?: JSONObject.NULL
        }
        return map
    }

    private fun fromJson(value: Any?): Any? = when (value) {
        null, JSONObject.NULL -> null
        is JSONObject -> toHashMap(value)
        is JSONArray -> (0 until value.length()).map { fromJson(value.opt(it)) }
        else -> value
    }

    @JvmStatic
    fun toJsonString(map: Map<*, *>?): String = if (map == null) "{}" else JSONObject(map).toString()

    /** The kind of device this is: TV, tablet (smallest width 600dp or more) or mobile. */
    @JvmStatic
    fun getDeviceInfo(context: Context): DeviceType {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        if (uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) return DeviceType.TV
        return if (context.resources.configuration.smallestScreenWidthDp >= 600) DeviceType.TABLET else DeviceType.MOBILE
    }

    @JvmStatic
    fun currentDeviceLayout(context: Context): DeviceType = getDeviceInfo(context)

    @JvmStatic
    fun createRepository(context: Context): PlatformInfo = PlatformInfo("ANDROID", null)

    @JvmStatic
    fun getAccountMeta(sdkInstance: SdkInstance): AccountMeta = AccountMeta(sdkInstance.instanceMeta.instanceId)

    @JvmStatic
    fun getInstanceMeta(sdkInstance: SdkInstance): AccountMeta = getAccountMeta(sdkInstance)

    /** The SDK runs for this instance only while the remote config leaves the app enabled. */
    @JvmStatic
    fun isSdkEnabled(sdkInstance: SdkInstance): Boolean = sdkInstance.remoteConfig.isAppEnabled

    /** Backend calls are allowed only while the SDK is enabled for the instance. */
    @JvmStatic
    fun isApiCallEnabled(sdkInstance: SdkInstance): Boolean = isSdkEnabled(sdkInstance)

    /** The instance's modules may run only while the SDK is enabled for it. */
    @JvmStatic
    fun isModuleEnabled(context: Context, sdkInstance: SdkInstance): Boolean = isSdkEnabled(sdkInstance)

    /** The optional modules present in the app, with their versions, as their handlers report them. */
    @JvmStatic
    fun integratedModules(): List<ModuleInfo> =
        listOfNotNull<ModuleInfoProvider>(
            InAppManager.instance,
            InboxManager.handler,
            triggers.TriggerHandlers.handler,
            campaigns.CampaignsCoreManager.instance.value as? ModuleInfoProvider
        ).flatMap { it.moduleInfo }

    /** [getAccountMeta] under the name the inbox helper uses. */
    @JvmStatic
    fun accountMetaForInstance(sdkInstance: SdkInstance): AccountMeta = getAccountMeta(sdkInstance)
}
