package synclogs

import functions.Action

/** Log texts of the trigger module's sync steps, picked by [kind]. */
class SyncLogMessage(
    @JvmField val owner: Any?,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val kind: Int,
) : Action {
    override fun invoke(): Any? = when (kind) {
        1 -> "TriggerEvaluator_2.1.0_ModuleCacheManager storeTriggerData() : module: $first, trigger data: $second"
        else -> "TriggerEvaluator_2.1.0_TriggerEvaluator updateSyncState() : sync type: $first, campaign ids: $second"
    }
}
