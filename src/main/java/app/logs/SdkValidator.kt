package app.logs

import app.model.SdkInstance

/**
 * Decides whether a newly built instance may join the running ones: at most [MAX_INSTANCE_COUNT]
 * instances run in one process, and an instance that replaces one with the same app id always
 * may.
 */
object SdkValidator {

    const val MAX_INSTANCE_COUNT = 5

    @JvmStatic
    fun isValid(sdkInstance: SdkInstance): Boolean {
        sdkInstance.logger.log(message = StaticLogMessageSupplier(0))
        val instances = SdkInstanceManager.getAllInstances()
        if (instances.containsKey(sdkInstance.instanceMeta.instanceId)) return true
        if (instances.size >= MAX_INSTANCE_COUNT) {
            sdkInstance.logger.log(2, message = CoreLogMessageSupplier(1))
            return false
        }
        return true
    }
}
