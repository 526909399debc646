package messages

import functions.Action

/** Log text: a self-handled campaign was found. */
class CampaignMessage(private val kind: Int, private val manager: Any, private val campaign: Any?) : Action {
    override fun invoke(): Any? = "InApp_9.3.0_InAppController showSelfHandled() : Campaign found: $campaign"
}
