package app.inapp.view

import app.inapp.model.CampaignPayload
import app.inapp4.CampaignRepositoryFactory
import app.inapp4.InAppActivityTracker
import app.model.SdkInstance

/** What happens when a built in-app could not be put on screen. */
object DisplayFailureHandler {

    /** Records the failure against the campaign and clears the "in-app shown" flag. */
    @JvmStatic
    fun onShowFailed(payload: CampaignPayload, sdkInstance: SdkInstance) {
        sdkInstance.logger.log(1) { "InApp_DisplayFailureHandler onShowFailed() : ${payload.campaignId}" }
        CampaignRepositoryFactory.getDeliveryLogger(sdkInstance).logImpressionFailure(payload, "IMP_SHOW_FAILED")
        InAppActivityTracker.setInAppDisplayed(false)
    }
}
