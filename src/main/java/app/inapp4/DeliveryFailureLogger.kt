package app.inapp4

import app.campaign.CampaignData
import app.model.SdkInstance

/** Records the delivery failures that happen before any campaign could be evaluated. */
object DeliveryFailureLogger {

    /**
     * Records, for each of [campaigns], that it could not be evaluated because no activity was
     * current ("IMP_NO_ACTIVITY").
     */
    @JvmStatic
    fun logMissingActivity(campaigns: List<CampaignData>, sdkInstance: SdkInstance) {
        sdkInstance.logger.log(1) { "InApp_DeliveryFailureLogger logMissingActivity() : Activity is null. ${campaigns.size} campaigns" }
        val logger = CampaignRepositoryFactory.getDeliveryLogger(sdkInstance)
        for (campaign in campaigns) logger.updateStatForCampaign(campaign, "IMP_NO_ACTIVITY")
    }
}
