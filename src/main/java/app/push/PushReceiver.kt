/*
 * Alarm receiver that moves its work to a background thread while keeping the broadcast alive
 * until that work ends. Rich-template actions go to the rich-push task. Any other action is shown
 * again through the shared push helper.
 */
package app.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.tasks2.TaskRunnable
import pushactions.PushActionProcessor

/**
 * Receives the push module's alarms. Rich-template updates (progress, timer expiry) go to the
 * rich-push task; any other alarm (reminder, snooze) shows its payload again.
 */
class PushReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // An alarm without extras carries no payload and is ignored.
        val payload = intent.extras ?: return
        // The application context is used because the thread outlives this call.
        val appContext = context.applicationContext ?: context
        val action = intent.action
        // goAsync keeps the broadcast open after onReceive returns, until finish is called in the
        // thread's finally block.
        val pending = goAsync()
        Thread {
            try {
                if (action == ACTION_PROGRESS_UPDATE || action == ACTION_TIMER_EXPIRY) {
                    TaskRunnable(PushActionProcessor(appContext, action, payload), 1).run()
                } else {
                    // Double-checked creation: the volatile field is read first, then read again
                    // under the class lock, so threads that race here share one helper.
                    val helper = PushPayloadHelper.instance ?: synchronized(PushPayloadHelper::class.java) {
                        val current = PushPayloadHelper.instance ?: PushPayloadHelper()
                        PushPayloadHelper.instance = current
                        current
                    }
                    helper.handlePushPayload(appContext, payload)
                }
            } catch (t: Throwable) {
                app.logger.Logger2.print(1, t) { g(this, "onReceive() : ") }
            } finally {
                // Called on success and on failure, so the broadcast is always released.
                pending.finish()
            }
        }.start()
    }

    companion object {
        const val TAG = "PushBase_PushReceiver"
        const val ACTION_PROGRESS_UPDATE = "action_progress_update"
        const val ACTION_TIMER_EXPIRY = "action_timer_on_expiry"

        @JvmStatic
        fun b(receiver: PushReceiver, message: String): String = "$TAG $message"

        @JvmStatic
        fun onReceiveLogText(receiver: PushReceiver, message: String): String = "$TAG onReceive() : $message"

        @JvmStatic
        fun g(receiver: PushReceiver, message: String): String = "$TAG $message"
    }
}
