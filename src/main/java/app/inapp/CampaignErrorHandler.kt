package app.inapp

import functions.Action

/**
 * Lazy log text of a failure of a campaign manager job; [kind] picks the message.
 */
class CampaignErrorHandler(@JvmField val manager: Any?, @JvmField val kind: Int) : Action {
    override fun invoke(): Any? = when (kind) {
        0 -> "InApp_InAppCampaignManager showInAppIfPossible() : "
        3 -> "InApp_InAppCampaignManager getSelfHandledInApps() : "
        else -> "InApp_InAppCampaignManager failed"
    }
}
