package reporting

import functions.Action

/** Log text: a secondary campaign path ended in a status that needs no update. */
class TriggerLog(private val evaluator: Any, private val kind: Int) : Action {
    override fun invoke(): Any? = "TriggerEvaluator_2.1.0_CampaignEvaluator onSecondaryPathResult() : Campaign path is still active, nothing to update."
}
