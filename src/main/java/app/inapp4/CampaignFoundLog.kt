package app.inapp4

import functions.Action

/**
 * Lazy log text of the triggered in-app job when a campaign qualifies; [kind] picks the message.
 */
class CampaignFoundLog(@JvmField val manager: Any?, @JvmField val campaign: Any?, @JvmField val kind: Int) : Action {
    override fun invoke(): Any? = when (kind) {
        0 -> "InApp_TriggeredInAppHandler showTriggeredInApp() : Eligible campaign: $campaign"
        else -> "InApp_TriggeredInAppHandler campaign: $campaign"
    }
}
