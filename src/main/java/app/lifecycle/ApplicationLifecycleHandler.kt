package app.lifecycle

import android.content.Context
import app.logs.ComponentRegistry
import app.model.SdkInstance
import components.TaskRunnable
import core.SdkContainer

/**
 * One instance's reaction to the app coming to the foreground (app open) and going to the
 * background (app close).
 */
class ApplicationLifecycleHandler(@JvmField val sdkInstance: SdkInstance) {

    /**
     * Fetches the remote config, then starts the task manager (the device registration, when it
     * has not succeeded yet) and the device-id job; nothing more for a blocked account.
     */
    fun onAppOpen(context: Context) {
        try {
            TaskRunnable(1, context, SdkContainer(sdkInstance)).run()
            if (!sdkInstance.remoteConfig.isAppEnabled) {
                sdkInstance.logger.log { "Core_ApplicationLifecycleHandler onAppOpen() : Account Disabled" }
                return
            }
            TaskRunnable(5, context, sdkInstance).run()
            ComponentRegistry.getPushController(context, sdkInstance).fetchDeviceId()
            // The app's screens (allow-listed activities of the manifest) are tracked once each.
            app.inapp2.ActivityTracker(sdkInstance).trackActivities(context)
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "Core_ApplicationLifecycleHandler onAppOpen() : " }
        }
    }

    /** Schedules the periodic data sync that runs while the app stays in the background. */
    fun onBackground(context: Context) {
        try {
            sdkInstance.logger.log { "Core_ApplicationLifecycleHandler onAppClose() : " }
            ComponentRegistry.getEventManager(sdkInstance).scheduleSync(context, false)
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "Core_ApplicationLifecycleHandler onAppClose() : " }
        }
    }
}
