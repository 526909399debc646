package app.inapp.tracking

import android.content.Context
import app.inapp.cache.InAppCache
import app.inapp4.CampaignRepositoryFactory
import app.model.SdkInstance

/** Records how an in-app went away: the campaign's stat gets the dismissal [reason] (such as "auto_dismiss" or "app_background"). */
object InAppTracker {

    @JvmStatic
    fun trackDismiss(context: Context, sdkInstance: SdkInstance, cache: InAppCache, reason: String) {
        sdkInstance.logger.log { "InApp_9.3.0_InAppTracker trackDismiss() : ${cache.campaignId}, reason: $reason" }
        CampaignRepositoryFactory.getDeliveryLogger(sdkInstance).updateStatForCampaign(cache.campaignId, reason)
    }
}
