/*
 * Forwards a received push payload to the manager's message listener when run. A throwable from
 * the listener is caught and printed at level 1.
 */
package app.listener

import android.content.Context
import app.notification.NotificationPayload
import app.push.PushNotificationManager

/** Tells the manager's message listener that [builder]'s campaign was received. */
class ReceivedCallbackTask(
    private val manager: PushNotificationManager,
    private val context: Context,
    private val builder: NotificationPayload,
    private val kind: Int,
) : Runnable {
    override fun run() {
        try {
            manager.pushMessageListener.onNotificationReceived(context, builder.payload)
        } catch (t: Throwable) {
            // kind is used only in this log text.
            manager.sdkInstance.logger.print(1, t) { "ReceivedCallbackTask run() : kind $kind" }
        }
    }
}
