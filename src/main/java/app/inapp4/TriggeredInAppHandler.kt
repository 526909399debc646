package app.inapp4

import android.content.Context
import app.campaign.CampaignData
import app.dravetor.DispatchRunnable
import app.executor.SdkTask
import app.model.SdkInstance
import app.session.TriggerReason
import app.trigger.CacheRegistry
import coremodel.DataPoint
import triggermodel.CampaignModule

/**
 * The in-app side of the event-triggered campaigns of one SDK instance: shows the campaign that
 * an event triggered (on the task handler), and, when triggered campaigns cannot be shown, records
 * why and drops the trigger state kept for them.
 */
class TriggeredInAppHandler(@JvmField val sdkInstance: SdkInstance) {

    private val tag = "InApp_9.3.0_TriggeredInAppHandler"

    /** Whether an activity is there to show an in-app on. */
    class ActivityState {
        fun hasActivity(): Boolean = InAppActivityTracker.getCurrentActivity() != null
    }

    @JvmField
    val activityState = ActivityState()

    /**
     * Picks, among [campaigns] (each with the event that triggered it), the one to show and
     * shows it; runs on the task handler.
     */
    fun evaluateCampaigns(context: Context, campaigns: Map<CampaignData, DataPoint>) {
        sdkInstance.logger.log { "$tag evaluateCampaigns() : ${campaigns.size} campaigns" }
        sdkInstance.taskHandler.submit(
            SdkTask("INAPP_SHOW_TRIGGERED_IN_APP_TASK", false, DispatchRunnable(context, sdkInstance, LinkedHashMap(campaigns), 3))
        )
    }

    /** Records, for each of [campaigns], that it was triggered but not shown, for [reason]. */
    fun clearCampaigns(campaigns: List<CampaignData>, reason: TriggerReason) {
        sdkInstance.logger.log { "$tag clearCampaigns() : ${campaigns.size} campaigns, reason: $reason" }
        val logger = CampaignRepositoryFactory.getDeliveryLogger(sdkInstance)
        for (campaign in campaigns) logger.logEvaluationStatus(campaign, reason)
    }

    /** Drops the trigger state of the in-app campaigns, so they are evaluated afresh. */
    fun clearCache(context: Context) {
        sdkInstance.logger.log { "$tag clearCache() : " }
        CacheRegistry.getModuleCacheManager(sdkInstance).clearCache(CampaignModule.IN_APP)
    }
}
