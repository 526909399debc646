/*
 * Builds the log line naming the module, the campaign id and the trigger point, only when the
 * logger invokes it.
 */
package app.trigger

import functions.Action

/** Log text of [ModuleCacheManager.putTriggerState]. */
class TriggerStateLogMessage(
    @JvmField val owner: ModuleCacheManager,
    @JvmField val module: Any?,
    @JvmField val campaignId: String,
    @JvmField val triggerPoint: Any?
) : Action {
    /**
     * Each value is formatted by string templating, so a null module or trigger point prints as
     * null.
     */
    override fun invoke(): Any =
        "TriggerEvaluator_2.1.0_ModuleCacheManager addCampaignToPendingCampaigns() : module = $module, " +
            "campaignId = $campaignId, triggerPoint = $triggerPoint"
}
