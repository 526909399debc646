package app.gatekeepers

import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import gatekeeper.GateKeeper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

/**
 * The app's server-side feature switches ("gatekeepers"): fetched from the Graph API, kept per
 * app id, and handed to the callbacks waiting for a fetch.
 */
object GateKeepersManager {

    /** True while a fetch runs. */
    @JvmField
    val isLoading = AtomicBoolean(false)

    /** When the last non-empty answer was stored; null before that. */
    @JvmField
    var lastFetchTime: Long? = null

    private val gateKeepersByApp = ConcurrentHashMap<String, JSONObject>()

    private val callbacks = ConcurrentLinkedQueue<() -> Unit>()

    /** Adds a callback to run once the current fetch ends. */
    fun addCallback(callback: () -> Unit) {
        callbacks.add(callback)
    }

    /** The raw answer of the gatekeeper request of the configured app; empty on failure. */
    fun fetchGateKeepers(): JSONObject {
        val appId = FacebookSdk.getApplicationId()
        val request = GraphRequest.newGraphPathRequest(null, "$appId/mobile_sdk_gk", null)
        request.parameters.putString("platform", "android")
        request.parameters.putString("sdk_version", FacebookSdk.getSdkVersion())
        request.parameters.putString("fields", "gatekeepers")
        return request.executeAndWait().getJSONObject() ?: JSONObject()
    }

    /** Stores the gatekeepers of [appId] found in a raw answer; returns them by name. */
    fun parseGateKeepers(appId: String, rawManifest: JSONObject): JSONObject {
        val result = gateKeepersByApp[appId]?.let { JSONObject(it.toString()) } ?: JSONObject()
        val list = rawManifest.optJSONArray("data")?.optJSONObject(0)?.optJSONArray("gatekeepers")
        if (list != null) {
            for (i in 0 until list.length()) {
                val entry = list.optJSONObject(i) ?: continue
                result.put(entry.getString("key"), entry.getBoolean("value"))
            }
        }
        gateKeepersByApp[appId] = result
        return result
    }

    /** The stored gatekeepers of [appId]. */
    fun getGateKeepers(appId: String): List<GateKeeper> {
        val stored = gateKeepersByApp[appId] ?: return emptyList()
        return stored.keys().asSequence().map { GateKeeper(it, stored.optBoolean(it)) }.toList()
    }

    /** Runs and removes every waiting callback. */
    fun notifyCallbacks() {
        while (true) {
            val callback = callbacks.poll() ?: break
            callback()
        }
    }
}
