package app.inapp

import functions.Action

/**
 * Lazy log text of the campaign manager when no campaign is eligible; [kind] picks the message.
 */
class CampaignNoneSupplier(@JvmField val manager: Any?, @JvmField val kind: Int) : Action {
    override fun invoke(): Any? = when (kind) {
        1 -> "InApp_InAppCampaignManager showInAppIfPossible() : No eligible campaign found to show"
        else -> "InApp_InAppCampaignManager no eligible campaign"
    }
}
