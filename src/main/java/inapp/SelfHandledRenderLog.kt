package inapp

import functions.Action
import app.inapp4.InAppCampaignManager

/** Log text of the [owner]'s in-app display steps; [id] picks the text (every id gives the one text). */
class SelfHandledRenderLog(@JvmField val owner: InAppCampaignManager, @JvmField val id: Int) : Action {
    override fun invoke(): Any = "InApp_9.3.0_SelfHandledHandler getSelfHandledInApp() : Campaign needs the controller, showing through it."
}
