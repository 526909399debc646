package app.logs

import app.model.SdkInstance

/**
 * Decides whether a newly built instance may join the running ones, and registers it when it may:
 * at most [MAX_INSTANCE_COUNT] instances run in one process, and an instance whose app id is
 * registered already always may (the registered one stays). Registering here, before initialise
 * returns, lets a caller look the instance up at once by its app id.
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
        SdkInstanceManager.addInstanceIfPossible(sdkInstance)
        return true
    }
}
