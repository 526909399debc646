package app.push

import android.app.Activity
import android.os.Bundle

/**
 * Opened by a remind-later button: hands the payload to the listener (which may show its own
 * dialog) or the redirection, and closes.
 */
class PushClickDialogTracker : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val payload = intent?.extras
            val sdkInstance = PushInstanceResolver.getInstanceForPayload(payload)
            if (payload != null && sdkInstance != null) {
                sdkInstance.logger.print { r(this, payload) }
                ModuleState.getNotificationManager(sdkInstance).showPushDialog(payload, this)
            }
        } catch (t: Throwable) {
            app.logger.Logger2.print(1, t) { q(this) }
        }
        finish()
    }

    companion object {
        const val TAG = "PushBase_PushClickDialogTracker"

        @JvmStatic
        fun h(tracker: PushClickDialogTracker): String = "$TAG onCreate() : "

        @JvmStatic
        fun o(tracker: PushClickDialogTracker, payload: Bundle): String =
            "$TAG showDialog() : Payload: $payload"

        @JvmStatic
        fun q(tracker: PushClickDialogTracker): String = "$TAG onCreate() : Could not handle the click."

        @JvmStatic
        fun r(tracker: PushClickDialogTracker, payload: Bundle): String =
            "$TAG onCreate() : Campaign ${payload.getString("gcm_campaign_id")}"
    }
}
