package app.inapp

import functions.Action

/**
 * Lazy log text of the show-next-in-app job of the campaign manager; [kind] picks the message.
 */
class CampaignInitSupplier(@JvmField val manager: Any?, @JvmField val kind: Int) : Action {
    override fun invoke(): Any? = when (kind) {
        2 -> "InApp_InAppCampaignManager showInAppIfPossible() : Will try to show an in-app"
        else -> "InApp_InAppCampaignManager showInAppIfPossible() : "
    }
}
