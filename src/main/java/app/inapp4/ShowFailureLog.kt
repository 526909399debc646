package app.inapp4

import functions.Action

/** Log text of the [owner]'s in-app display steps; [id] picks the text (every id gives the one text). */
class ShowFailureLog(@JvmField val owner: InAppCampaignManager, @JvmField val id: Int) : Action {
    override fun invoke(): Any = "InApp_9.3.0_TriggeredInAppHandler showTriggeredInApp() : "
}
