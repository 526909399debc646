package app.inapp

import functions.Action

/**
 * Lazy log text of the campaign manager handing a campaign to the controller; [kind] picks the message.
 */
class CampaignShowSupplier(@JvmField val manager: Any?, @JvmField val kind: Int) : Action {
    override fun invoke(): Any? = when (kind) {
        0 -> "InApp_InAppCampaignManager showInAppIfPossible() : Campaign is handled by the controller, showing it"
        else -> "InApp_InAppCampaignManager showing campaign"
    }
}
