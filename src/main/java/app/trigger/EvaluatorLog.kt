/*
 * Gives the campaign evaluator one of three fixed log texts, built only when the logger invokes
 * it.
 */
package app.trigger

import functions.Action

/** Log texts of the campaign evaluator; [kind] picks one. */
class EvaluatorLog(@JvmField val evaluator: CampaignEvaluator, @JvmField val kind: Int) : Action {
    /**
     * Any kind other than 0 or 1 (5, for example) gives the expired-paths text with the
     * evaluator's module.
     */
    override fun invoke(): Any = when (kind) {
        0 -> "TriggerEvaluator_2.1.0_CampaignHandler createCampaignPaths() : "
        1 -> "TriggerEvaluator_2.1.0_CampaignHandler onSdkInitialised() : "
        else -> "TriggerEvaluator_2.1.0_CampaignHandler deleteExpiredCampaignPaths() : module = ${evaluator.module}"
    }
}
