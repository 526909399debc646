package app.inapp

import functions.Action

/**
 * Lazy log text of the campaign manager when a payload cannot be fetched; [kind] picks the message.
 */
class CampaignFailureSupplier(@JvmField val manager: Any?, @JvmField val kind: Int) : Action {
    override fun invoke(): Any? = when (kind) {
        3 -> "InApp_InAppCampaignManager showInAppIfPossible() : Campaign payload could not be fetched, will not show the in-app"
        else -> "InApp_InAppCampaignManager payload not fetched"
    }
}
