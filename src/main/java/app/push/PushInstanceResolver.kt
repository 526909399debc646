package app.push

import android.os.Bundle
import app.logs.SdkInstanceManager
import app.model.SdkInstance

/** Finds the SDK instance that a push payload belongs to. */
object PushInstanceResolver {

    /** The instance named by the payload's "moe_app_id", else the default instance. */
    @JvmStatic
    fun getInstanceForPayload(payload: Bundle?): SdkInstance? {
        val appId = payload?.getString("moe_app_id")
        if (appId != null && appId.isNotBlank()) {
            SdkInstanceManager.getInstance(appId)?.let { return it }
        }
        return SdkInstanceManager.defaultInstance
    }
}
