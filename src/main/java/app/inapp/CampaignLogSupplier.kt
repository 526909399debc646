package app.inapp

import functions.Action

/**
 * Lazy log text of the campaign manager: self-handled hand-over and self-handled job start; [kind] picks the message.
 */
class CampaignLogSupplier(@JvmField val manager: Any?, @JvmField val kind: Int) : Action {
    override fun invoke(): Any? = when (kind) {
        0 -> "InApp_InAppCampaignManager showInAppIfPossible() : Self-handled campaign, handing it to the listener"
        2 -> "InApp_InAppCampaignManager getSelfHandledInApps() : Will fetch the self-handled campaigns"
        else -> "InApp_InAppCampaignManager self-handled"
    }
}
