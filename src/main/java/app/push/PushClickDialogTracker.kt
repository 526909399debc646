/*
 * Screenless activity for a remind-later click. It resolves the payload's SDK instance and passes
 * the payload to that instance's notification manager with itself as host. It then stays open only
 * while the remind-later dialog is attached.
 */
package app.push

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/**
 * Opened by a remind-later button: hands the payload to the listener (which may show its own
 * dialog) or the redirection, which shows the remind-later dialog; closes when no dialog is open.
 */
class PushClickDialogTracker : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val payload = intent?.extras
            val sdkInstance = PushInstanceResolver.getInstanceForPayload(payload)
            // Without extras or a resolvable instance, nothing is shown and the activity falls
            // through to closing.
            if (payload != null && sdkInstance != null) {
                sdkInstance.logger.print { onCreateCampaignLogText(this, payload) }
                ModuleState.getNotificationManager(sdkInstance).showPushDialog(payload, this)
            }
        } catch (t: Throwable) {
            // A failure is only logged, and the close check below still runs.
            app.logger.Logger2.print(1, t) { clickFailedLogText(this) }
        }
        // When the remind-later dialog is attached under its tag, the activity stays open. That
        // dialog finishes the activity on a choice or on cancel. With no such dialog, nothing
        // would close it, so it closes here.
        if (supportFragmentManager.findFragmentByTag(LaterDialogFragment.TAG) == null) finish()
    }

    companion object {
        const val TAG = "PushBase_PushClickDialogTracker"

        @JvmStatic
        fun onCreateLogText(tracker: PushClickDialogTracker): String = "$TAG onCreate() : "

        @JvmStatic
        fun showDialogLogText(tracker: PushClickDialogTracker, payload: Bundle): String =
            "$TAG showDialog() : Payload: $payload"

        @JvmStatic
        fun clickFailedLogText(tracker: PushClickDialogTracker): String = "$TAG onCreate() : Could not handle the click."

        @JvmStatic
        fun onCreateCampaignLogText(tracker: PushClickDialogTracker, payload: Bundle): String =
            "$TAG onCreate() : Campaign ${payload.getString("gcm_campaign_id")}"
    }
}
