package app.messages

import functions.Action

/** Log text of the campaign manager; [kind] 19: the campaign picked as eligible to show. */
class CampaignEvaluationSupplier(@JvmField val kind: Int, @JvmField val owner: Any?, @JvmField val campaign: Any?) : Action {
    override fun invoke(): Any? = "InApp_9.3.0_InAppCampaignManager showGeneralInApp() : eligible campaign: $campaign"
}
