package app.inapp3

import android.content.Context
import android.view.View
import app.inapp4.InAppActivityTracker
import app.inapp.cache.InAppCache
import app.model.SdkInstance
import app.utils.isValidContext
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

// -------------------------------------------------------------------------------------------------
// In-App Helper
// -------------------------------------------------------------------------------------------------

object InAppViewRegistry {
    @JvmField
    var lastCampaign: InAppCache? = null
    val campaignsByEvent = ConcurrentHashMap<String, MutableList<InAppCache>>()
    val viewsByCampaign = Collections.synchronizedMap<String, View?>(mutableMapOf())

    /**
     * Adds the provided [view] to a registry against the campaign Id provided, if the [context] is valid.
     */
    fun registerView(sdkInstance: SdkInstance, context: Context?, campaignId: String, view: View?) {
        sdkInstance.logger.log { "InApp_InAppViewRegistry registerView()" }
        if (!context.isValidContext()) {
            sdkInstance.logger.log { "InApp_InAppViewRegistry registerView() : invalid activity, skipping view registration" }
            return
        }
        // A later registration for the same campaign Id replaces the earlier view; a null view is
        // stored as is.
        viewsByCampaign[campaignId] = view
    }

    /**
     * Returns an ordered map of campaign Id to [InAppCache] of this instance, for the last campaign
     * and the current activity.
     */
    fun getCampaigns(sdkInstance: SdkInstance): LinkedHashMap<String, InAppCache> {
        sdkInstance.logger.log { "InApp_InAppViewRegistry getCampaigns()" }
        // Insertion order decides the result: the last campaign comes first, then current-activity
        // campaigns in list order; a repeated Id keeps its first position but takes the later
        // value.
        val campaigns = mutableMapOf<String, InAppCache>()
        lastCampaign?.let {
            val appId = sdkInstance.instanceConfig.appId
            if (it.appId == appId) campaigns[it.campaignId] = it
        }
        val appId = sdkInstance.instanceConfig.appId
        // Entries from other app Ids are skipped; an activity with no entry, or no current activity, adds nothing.
        InAppActivityTracker.getCurrentActivityName()?.let { campaignsByEvent[it] }?.forEach {
            if (it.appId == appId) campaigns[it.campaignId] = it
        }
        sdkInstance.logger.log { "InApp_InAppViewRegistry getCampaigns() : $campaigns" }
        return LinkedHashMap(campaigns)
    }

    /** The same as [registerView]. */
    fun register(sdkInstance: SdkInstance, context: Context?, campaignId: String, view: View?) =
        registerView(sdkInstance, context, campaignId, view)
}
