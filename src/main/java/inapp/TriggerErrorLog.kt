package inapp

import functions.Action
import app.inapp4.TriggerEvaluator

/** Log text of the [owner]'s in-app display steps; [id] picks the text (every id gives the one text). */
internal class TriggerErrorLog(@JvmField val owner: TriggerEvaluator, @JvmField val id: Int) : Action {
    override fun invoke(): Any = "InApp_9.3.0_TriggeredInAppHandler onCampaignEvaluationSuccess() : "
}
