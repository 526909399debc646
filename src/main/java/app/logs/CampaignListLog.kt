package app.logs

import functions.Action

/** Log text: the campaigns still to evaluate. */
class CampaignListLog(private val evaluator: Any, private val campaigns: List<*>) : Action {
    override fun invoke(): Any? = "TriggerEvaluator_2.1.0_CampaignEvaluator evaluatePendingCampaigns() : Pending campaigns: ${campaigns.size}"
}
