package app.inapp

import functions.Action

/**
 * Lazy log text of the campaign manager handing a campaign to the view handler; [kind] picks the message.
 */
class CampaignDisplaySupplier(@JvmField val manager: Any?, @JvmField val kind: Int) : Action {
    override fun invoke(): Any? = when (kind) {
        0 -> "InApp_InAppCampaignManager showInAppIfPossible() : Building and showing the in-app view"
        else -> "InApp_InAppCampaignManager displaying campaign"
    }
}
