package app.logs

import app.bootstrap.AppLifecycleObserver
import app.model.SdkInstance
import app.trigger.MultiSourceLogSupplier

/**
 * Decides whether a newly built instance may join the running ones, and registers it when it may:
 * at most [MAX_INSTANCE_COUNT] instances run in one process, and an instance whose app id is
 * registered already always may (the registered one stays). Registering here, before initialise
 * returns, lets a caller look the instance up at once by its app id. An instance whose config
 * turns network encryption on without both keys, or storage encryption on without the
 * encrypted-storage module, may not.
 */
object SdkValidator {

    const val MAX_INSTANCE_COUNT = 5

    @JvmStatic
    fun isValid(sdkInstance: SdkInstance): Boolean {
        sdkInstance.logger.log(message = StaticLogMessageSupplier(0))
        // With network data encryption on, the config must hold both keys (debug and release).
        if (MultiSourceLogSupplier(AppLifecycleObserver(sdkInstance), 1).invoke() != true) {
            sdkInstance.logger.log(1) { "Core_SdkValidator isValid() : network data encryption is on without both keys" }
            return false
        }
        // With storage encryption on, the encrypted-storage module must be present.
        if (ActionLogMessageSupplier(AppLifecycleObserver(sdkInstance), 27).invoke() != true) {
            sdkInstance.logger.log(1) { "Core_SdkValidator isValid() : storage encryption is on without the encrypted-storage module" }
            return false
        }
        synchronized(this) {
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
}
