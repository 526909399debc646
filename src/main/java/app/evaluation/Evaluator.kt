package app.evaluation

import android.content.Context
import app.campaign.CampaignData
import app.inapp.config.InAppConfigMeta
import app.model.SdkInstance
import app.session.TriggerReason

/**
 * Decides whether an in-app campaign may show now: orders campaigns by priority and checks one
 * campaign's rules (expiry, screen, app contexts, display count, its own and the global delay).
 * The result is a [TriggerReason]: the one of ordinal [ELIGIBLE_ORDINAL] means the campaign may
 * show (the callers select on that ordinal); the others name the rule that failed.
 */
class Evaluator(@JvmField val sdkInstance: SdkInstance, @JvmField val version: Int) {

    private val tag = "InApp_Evaluator"

    /** Highest priority first; equal priorities: the most recently updated first. */
    fun prioritizeCampaigns(campaigns: List<CampaignData>): List<CampaignData> =
        campaigns.sortedWith(
            compareByDescending<CampaignData> { it.campaignMeta.priority }
                .thenByDescending { it.campaignMeta.lastUpdatedTime }
        )

    /**
     * Checks [campaign] for display on [screenName] while the app has set [appContexts].
     * [globalState] gives the time of the last in-app and the global delay; [orientation] and
     * [deviceLayout] are checked on the payload when it is displayed, not here.
     */
    fun evaluateCampaign(
        campaign: CampaignData,
        appContexts: Set<String>?,
        screenName: String,
        globalState: InAppConfigMeta?,
        orientation: Any?,
        deviceLayout: Any?,
        context: Context
    ): TriggerReason {
        val meta = campaign.campaignMeta
        val state = campaign.campaignState
        val now = System.currentTimeMillis() / 1000
        val reason = when {
            meta.expiryTime in 1 until now -> "EXPIRY"
            meta.screenNames.isNotEmpty() && screenName !in meta.screenNames -> "INVALID_SCREEN"
            meta.contexts.isNotEmpty() && (appContexts == null || meta.contexts.none { it in appContexts }) -> "INVALID_CONTEXT"
            meta.maxTimes > 0 && state.showCount >= meta.maxTimes -> "MAX_COUNT"
            state.lastShowTime > 0 && state.lastShowTime + meta.minimumDelay > now -> "MIN_DELAY"
            globalState != null && globalState.lastShowTime > 0 &&
                globalState.lastShowTime + globalState.globalDelay > now -> "GLOBAL_DELAY"
            else -> null
        }
        sdkInstance.logger.log { "$tag evaluateCampaign() : ${meta.campaignId}: ${reason ?: "eligible"}" }
        return if (reason == null) TriggerReason.values()[ELIGIBLE_ORDINAL] else reasonNamed(reason)
    }

    /** The reason of that name, or the first reason other than "eligible" when the enum has none of it. */
    private fun reasonNamed(name: String): TriggerReason {
        val values = TriggerReason.values()
        return values.firstOrNull { it.name == name } ?: values.first { it.ordinal != ELIGIBLE_ORDINAL }
    }

    companion object {
        /** The ordinal of the reason that means "may show", as the campaign manager reads it. */
        const val ELIGIBLE_ORDINAL = 8
    }
}
