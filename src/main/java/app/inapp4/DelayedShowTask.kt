/*
 * When run, hands the delayed display of a campaign to the SDK's task handler as a
 * SHOW_DELAYED_IN_APP_TASK wrapping DelayedInAppRunnable, instead of doing the display work
 * itself.
 */
package app.inapp4

import android.content.Context
import app.campaign.CampaignData
import app.executor.SdkTask
import app.inapp.delay.DelayedInAppRunnable
import app.callbacks2.PayloadListener
import app.inapp.model.CampaignPayload

class DelayedShowTask(
    val manager: InAppController,
    val context: Context,
    val campaign: CampaignData,
    val payload: CampaignPayload,
    val listener: PayloadListener?
) : Runnable {
    override fun run() {
        val sdkInstance = manager.sdkInstance
        val taskHandler = sdkInstance.taskHandler
        taskHandler.submit(SdkTask("SHOW_DELAYED_IN_APP_TASK", false,
            DelayedInAppRunnable(context, sdkInstance, campaign, payload, listener, 1)))
    }
}
