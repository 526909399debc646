package inapp.state

import android.content.Context
import app.inapp4.CampaignRepositoryFactory
import app.model.SdkInstance

/**
 * Records that [campaignId] was shown: its display count and time, and the time of the last
 * in-app. With [isSelfHandled] the campaign must be a self-handled one; any other is left as is.
 */
class UpdateCampaignState(
    private val context: Context,
    private val sdkInstance: SdkInstance,
    @JvmField val campaignId: String,
    private val isSelfHandled: Boolean
) {
    private val tag = "InApp_9.3.0_UpdateCampaignState"

    fun update() {
        try {
            sdkInstance.logger.log { "$tag update() : Update State: SHOWN, Campaign-id:$campaignId" }
            val repository = CampaignRepositoryFactory.getRepository(context, sdkInstance)
            val campaign = repository.getCampaign(campaignId)
            if (campaign == null) {
                sdkInstance.logger.log { "$tag update() : Campaign not found: $campaignId" }
                return
            }
            if (isSelfHandled && campaign.campaignMeta.templateType != "SELF_HANDLED") {
                sdkInstance.logger.log {
                    "$tag update() : Expected template type was self-handled. Not a self handled campaign will ignore update."
                }
                return
            }
            repository.updateCampaignState(campaignId, System.currentTimeMillis() / 1000)
            CampaignRepositoryFactory.getController(sdkInstance).refresh(context)
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "$tag update() : " }
        }
    }
}
