package app.inapp.delay

import android.content.Context
import app.callbacks2.PayloadListener
import app.campaign.CampaignData
import app.inapp.model.CampaignPayload
import app.inapp4.CampaignRepositoryFactory
import app.model.SdkInstance

/**
 * Shows an in-app whose delay has run out: drops it from the scheduled in-apps of the instance and
 * hands it to the controller. [kind] 1 is the delayed display; other kinds only drop the entry.
 */
class DelayedInAppRunnable(
    private val context: Context,
    private val sdkInstance: SdkInstance,
    private val campaign: CampaignData,
    private val payload: CampaignPayload,
    private val listener: PayloadListener?,
    private val kind: Int
) : Runnable {
    override fun run() {
        try {
            val controller = CampaignRepositoryFactory.getController(sdkInstance)
            controller.scheduledInApps.remove(payload.campaignId)
            if (kind != 1) return
            sdkInstance.logger.log { "InApp_DelayedInAppRunnable run() : showing delayed in-app ${payload.campaignId}" }
            // Shown now: through the controller it would wait for its delay once more.
            controller.viewHandler.showInApp(context, campaign, payload)
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "InApp_DelayedInAppRunnable run() : " }
        }
    }
}
