/*
 * Returns a fixed log text when invoked: kind 8 gets a full sentence, any other kind only the
 * evaluator prefix.
 */
package app.logs

import functions.Action

/** Fixed log texts; [kind] picks one. */
class ArrayLogTask(@JvmField val kind: Int) : Action {
    override fun invoke(): Any = when (kind) {
        8 -> "TriggerEvaluator_2.1.0_ModuleCacheManager notifyTriggerEvaluationFailed() : no test in-app campaign for the failed evaluation"
        else -> "TriggerEvaluator_2.1.0_ModuleCacheManager : "
    }
}
