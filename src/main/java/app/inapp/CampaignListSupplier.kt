package app.inapp

import functions.Action

/**
 * Lazy log text of the self-handled campaigns selected for the listener; [kind] picks the message.
 */
class CampaignListSupplier(@JvmField val manager: Any?, @JvmField val kind: Int, @JvmField val campaigns: Any? = null) : Action {
    override fun invoke(): Any? = when (kind) {
        1 -> "InApp_InAppCampaignManager getSelfHandledInApps() : Eligible campaigns: $campaigns"
        else -> "InApp_InAppCampaignManager campaigns: $campaigns"
    }
}
