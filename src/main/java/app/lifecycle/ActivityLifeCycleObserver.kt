/*
 * Receives the Application's activity callbacks for one instance once it is registered there. Six
 * of the seven callbacks log through the private helper, while resume logs through a
 * SwitchLogSupplier instead. Only resume and stop reach the handler, each after its log line.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.callbacks.SwitchLogSupplier
import app.model.SdkInstance

/**
 * The activity callbacks of one instance: each is logged with the activity's simple name, and
 * resumes and stops are handed to [handler].
 */
class ActivityLifeCycleObserver(
    @JvmField val sdkInstance: SdkInstance,
    @JvmField val handler: ActivityLifecycleHandler,
) : Application.ActivityLifecycleCallbacks {

    /**
     * Puts this class's tag and the callback name before the activity's simple name, which leaves
     * out the package.
     */
    private fun log(method: String, activity: Activity) {
        sdkInstance.logger.log { "Core_ActivityLifeCycleObserver $method() : ${activity.javaClass.simpleName}" }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = log("onActivityCreated", activity)

    override fun onActivityStarted(activity: Activity) = log("onActivityStarted", activity)

    override fun onActivityResumed(activity: Activity) {
        sdkInstance.logger.log(message = SwitchLogSupplier(12, this, activity))
        handler.onResume(activity)
    }

    override fun onActivityPaused(activity: Activity) = log("onActivityPaused", activity)

    override fun onActivityStopped(activity: Activity) {
        log("onActivityStopped", activity)
        // Runs after the log line, so the stop is logged even if the handler throws.
        handler.onStop(activity)
    }

    /**
     * Only logs; outState is left unchanged.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) =
        log("onActivitySaveInstanceState", activity)

    override fun onActivityDestroyed(activity: Activity) = log("onActivityDestroyed", activity)
}
