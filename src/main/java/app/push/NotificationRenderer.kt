package app.push

import android.content.Context
import app.model.SdkInstance
import app.notification.NotificationPayload

/** Shows an already parsed campaign through the instance's notification manager. */
object NotificationRenderer {

    @JvmStatic
    fun render(context: Context, payload: NotificationPayload, sdkInstance: SdkInstance) {
        sdkInstance.logger.print { "NotificationRenderer render() : Campaign ${payload.campaignId}" }
        ModuleState.getNotificationManager(sdkInstance).showNotification(context, payload.payload)
    }
}
