package app.startup

import android.app.Application
import app.logs.ComponentRegistry
import app.model.SdkInstance
import lifecycle.LifecycleHolder

/**
 * Work on the Application that an initialise call queues on the instance's task handler after
 * the initialisation job; [kind] picks the body.
 *
 * Kind 2 ties the instance to the app's lifecycle: the process-wide callbacks are registered,
 * and when the app is already in the foreground (the SDK was initialised after the first
 * activity started) the instance's app session is opened at once, since that start was missed.
 */
class ApplicationCallback(
    @JvmField val kind: Int,
    @JvmField val sdkInstance: SdkInstance,
    @JvmField val application: Application
) : Runnable {

    override fun run() {
        when (kind) {
            2 -> try {
                sdkInstance.logger.log { "Core_CoreController registerActivityLifecycle() : " }
                LifecycleHolder.register(application)
                if (LifecycleHolder.isForeground) {
                    ComponentRegistry.getMainController(sdkInstance).lifecycleHandler
                        .onAppOpen(application.applicationContext)
                }
            } catch (t: Throwable) {
                sdkInstance.logger.log(1, t) { "Core_CoreController registerActivityLifecycle() : " }
            }
        }
    }
}
