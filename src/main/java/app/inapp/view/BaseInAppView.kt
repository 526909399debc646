package app.inapp.view

import android.content.Context
import app.inapp.core.InAppPresenterFactory
import app.inapp.model.CampaignPayload
import app.inapp.model.ContainerSpec
import app.model.SdkInstance

internal abstract class BaseInAppView(
    val context: Context,
    val campaignPayload: CampaignPayload,
    val container: ContainerSpec
) {

    /**
     * Delegates to the status tracker of sdkInstance. The payload passed in need not be
     * campaignPayload.
     */
    fun trackStatus(
        payload: CampaignPayload,
        status: String,
        sdkInstance: SdkInstance
    ) {
        InAppPresenterFactory.getStatusTracker(sdkInstance).trackStatus(payload, status)
    }
}
