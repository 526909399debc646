/*
 * Handles the push module's started intents, each on a new thread. The extras and action are read
 * at once, then the thread resolves the SDK instance from the extras. Only for the
 * notification-cleared action, with both payload and instance present, does it call the dismissal
 * helper and then the instance's message listener. Any throwable is logged, and each start then
 * stops itself.
 */
package app.push

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.garbeto.GarbeToHelper

/**
 * Runs the push module's intents off the main thread; today the notification-dismissed intent
 * ("ACTION_NOTIFICATION_CLEARED"), which tells the rich module and the app's listener.
 */
class PushWorker : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val payload = intent?.extras
        val action = intent?.action
        Thread {
            try {
                val sdkInstance = PushInstanceResolver.getInstanceForPayload(payload)
                if (payload != null && sdkInstance != null && action == ACTION_NOTIFICATION_CLEARED) {
                    sdkInstance.logger.print { onHandleWorkActionLogText(this, action) }
                    GarbeToHelper.notifyNotificationDismissed(applicationContext, payload, sdkInstance)
                    ModuleState.getCache(sdkInstance).messageListener.onNotificationCleared(applicationContext, payload)
                }
            } catch (t: Throwable) {
                app.logger.Logger2.print(1, t) { onHandleWorkLogText(this) }
            } finally {
                // Stopping by startId keeps the service alive while a newer start's thread is
                // still running.
                stopSelf(startId)
            }
        }.start()
        // If the process is killed, the service is not restarted with a null intent.
        return START_NOT_STICKY
    }

    companion object {
        const val TAG = "PushBase_PushWorker"
        const val ACTION_NOTIFICATION_CLEARED = "ACTION_NOTIFICATION_CLEARED"

        @JvmStatic
        fun onHandleWorkActionLogText(worker: PushWorker, eventName: String?): String = "$TAG onHandleWork() : Action: $eventName"

        @JvmStatic
        fun onHandleWorkLogText(worker: PushWorker): String = "$TAG onHandleWork() : "
    }
}
