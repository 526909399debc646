package app.push

import android.content.Context
import android.os.Bundle

/** Shows [payload] through [manager] on the thread that runs it. */
class ShowNotificationTask(
    private val manager: PushNotificationManager,
    private val context: Context,
    private val payload: Bundle,
) : Runnable {
    override fun run() {
        manager.showNotification(context, payload)
    }
}
