package app.lifecycle

import android.app.Activity
import app.callbacks.SwitchLogSupplier
import app.model.SdkInstance

/** One instance's reaction to an activity being resumed or stopped: both are logged. */
class ActivityLifecycleHandler(@JvmField val sdkInstance: SdkInstance) {

    fun onResume(activity: Activity) {
        sdkInstance.logger.log { "Core_ActivityLifecycleHandler onResume() : " + activity.javaClass.name }
    }

    fun onStop(activity: Activity) {
        sdkInstance.logger.log(message = SwitchLogSupplier(13, this, activity))
    }
}
