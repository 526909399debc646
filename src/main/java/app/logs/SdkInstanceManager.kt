package app.logs

import app.model.SdkInstance

/**
 * The initialised SDK instances by app id. The first one added is the default instance.
 */
object SdkInstanceManager {

    @JvmField
    val instances = LinkedHashMap<String, SdkInstance>()

    @JvmStatic
    var defaultInstance: SdkInstance? = null
        private set

    /** Adds the instance unless one with its app id is there already; false then. */
    @JvmStatic
    fun addInstanceIfPossible(sdkInstance: SdkInstance): Boolean = synchronized(this) {
        val appId = sdkInstance.instanceMeta.instanceId
        if (instances.containsKey(appId)) return false
        instances[appId] = sdkInstance
        if (defaultInstance == null) defaultInstance = sdkInstance
        true
    }

    @JvmStatic
    fun getInstance(appId: String?): SdkInstance? = synchronized(this) {
        if (appId == null) defaultInstance else instances[appId]
    }

    @JvmStatic
    fun getAllInstances(): Map<String, SdkInstance> = synchronized(this) { LinkedHashMap(instances) }
}
