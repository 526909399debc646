package app.inapp4

import android.content.Context
import app.campaign.CampaignData
import app.inapp.model.CampaignMeta
import app.inapp.model.CampaignPayload
import app.model.SdkInstance

/** Shows an in-app that comes without synced campaign data: a test in-app named in a push. */
class InAppModuleManager {

    /**
     * Shows [campaignPayload] as a test in-app: the campaign data is made from the payload alone
     * (no display rules), and [triggerPoint] names who asked for it.
     */
    fun showInApp(context: Context, campaignPayload: CampaignPayload, triggerPoint: String, sdkInstance: SdkInstance) {
        sdkInstance.logger.log { "InApp_InAppModuleManager showInApp() : ${campaignPayload.campaignId} from $triggerPoint" }
        val meta = CampaignMeta(
            campaignPayload.campaignId, campaignPayload.campaignName, campaignPayload.templateType,
            campaignPayload.inAppType, 0L, 0L, 0L, 0L, 0L, emptySet(), emptySet(), null, null, null, 0L
        )
        val controller = CampaignRepositoryFactory.getController(sdkInstance)
        controller.setTestInAppActive(true)
        controller.showInApp(context, CampaignData(meta, CampaignData.CampaignState(0, 0, false)), campaignPayload, null)
    }

    companion object {
        @JvmField
        val instance = InAppModuleManager()
    }
}
