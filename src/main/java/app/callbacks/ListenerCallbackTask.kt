/*
 * Hands a shown notification's payload to the push manager's message listener when run. Any
 * Throwable the listener throws is caught and logged, and kind appears only in that log text.
 */
package app.callbacks

import android.content.Context
import android.os.Bundle
import app.push.PushNotificationManager

/** Tells the manager's message listener that [payload]'s notification was shown. */
class ListenerCallbackTask(
    private val manager: PushNotificationManager,
    private val context: Context,
    private val payload: Bundle,
    private val kind: Int,
) : Runnable {
    override fun run() {
        try {
            manager.pushMessageListener.onNotificationShown(context, payload)
        } catch (t: Throwable) {
            manager.sdkInstance.logger.print(1, t) { "ListenerCallbackTask run() : kind $kind" }
        }
    }
}
