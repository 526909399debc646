/*
 * Builds the log line with the module, the failure reason and the affected campaign ids, only when
 * the logger invokes it.
 */
package app.trigger

import functions.Action

/** Log text of [ModuleCacheManager.updateSyncState]. */
class SyncStateLogMessage(
    @JvmField val owner: ModuleCacheManager,
    @JvmField val module: Any?,
    @JvmField val failureReason: Any?,
    @JvmField val campaignIds: Set<String>?
) : Action {
    /**
     * A null campaignIds set is printed as the word null.
     */
    override fun invoke(): Any =
        "TriggerEvaluator_2.1.0_ModuleCacheManager notifyCampaignEvaluationFailed() : module = $module, " +
            "failureReason = $failureReason, campaignIds = $campaignIds"
}
