/*
 * Screenless activity for a notification click. It resolves the payload's SDK instance, tracks the
 * click, then hands the payload to the notification manager with itself as host. It always closes.
 */
package app.push

import android.app.Activity
import android.os.Bundle

/**
 * Opened by a notification click: tracks the click, hands the payload to the listener or the
 * redirection, and closes.
 */
class PushTracker : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val payload = intent?.extras
            val sdkInstance = PushInstanceResolver.getInstanceForPayload(payload)
            if (payload != null && sdkInstance != null) {
                sdkInstance.logger.print { onCreateLogText(this) }
                // The click is tracked before the dialog or redirection step, so that step failing
                // does not lose it.
                app.messaging.support.PushUtils.handleNotificationClick(applicationContext, payload, sdkInstance)
                ModuleState.getNotificationManager(sdkInstance).showPushDialog(payload, this)
            }
        } catch (t: Throwable) {
            app.logger.Logger2.print(1, t) { "$TAG onCreate() : " }
        }
        // Runs even after a failure or a missing payload or instance.
        finish()
    }

    companion object {
        const val TAG = "PushBase_PushTracker"

        @JvmStatic
        fun onCreateLogText(tracker: PushTracker): String = "$TAG onCreate() : Handling click for ${tracker.javaClass.simpleName}"
    }
}
