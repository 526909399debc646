/*
 * Builds the log line naming the module and campaign id being looked up, only when the logger
 * invokes it.
 */
package app.trigger

import functions.Action

/** Log text of [ModuleCacheManager.getCampaign]. */
class CampaignLookupLogMessage(
    @JvmField val owner: ModuleCacheManager,
    @JvmField val module: Any?,
    @JvmField val campaignId: String
) : Action {
    override fun invoke(): Any =
        "TriggerEvaluator_2.1.0_ModuleCacheManager getCampaignPath() : module = $module, campaignId = $campaignId"
}
