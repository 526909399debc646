package app.tasks

import android.content.Context
import app.notification.NotificationPayload
import app.push.ModuleState
import app.push.PushNotificationManager
import app.push.PushUtils

/**
 * Stores the payload of a shown campaign, so that reminders, re-renders and dismissals can find
 * it by campaign id later, and adds it to the inbox.
 */
class NotificationShownTask(
    private val context: Context,
    private val manager: PushNotificationManager,
    private val builder: NotificationPayload,
    private val kind: Int,
) : Runnable {
    override fun run() {
        val sdkInstance = manager.sdkInstance
        sdkInstance.logger.print { "NotificationShownTask run() : Storing campaign ${builder.campaignId}" }
        ModuleState.getRepository(context, sdkInstance).localRepository
            .storeCampaignPayload(builder, System.currentTimeMillis() + PushUtils.CAMPAIGN_EXPIRY)
        PushUtils.addNotificationToInboxIfRequired(context, sdkInstance, builder)
    }
}
