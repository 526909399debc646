package app.cache

import android.content.Context
import app.model.SdkInstance

/**
 * One cache per app id from accountMeta, held in the shared instances map.
 */
class SdkInstanceCache(
    val context: Context,
    val sdkInstance: SdkInstance
) {

    @JvmField val cache = mutableMapOf<String, Any>()

    var isInitialised: Boolean = false

    object InstanceProvider {

        /**
         * On a miss a new cache is built under the instances lock and stored against the app id.
         */
        fun getInstance(context: Context, sdkInstance: SdkInstance): SdkInstanceCache {
            val appId = sdkInstance.accountMeta.appId
            return instances[appId]
                ?: (
                        synchronized(instances) {
                            SdkInstanceCache(context, sdkInstance).also {
                                instances[appId] = it
                            }
                        }
                        )
        }
    }

    companion object {
        val instances = mutableMapOf<String, SdkInstanceCache>()
    }
}
