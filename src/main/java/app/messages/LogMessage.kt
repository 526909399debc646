package app.messages

import functions.Action

/** Log text of the in-app campaign manager, chosen by [kind]. */
class LogMessage(@JvmField val manager: Any?, @JvmField val kind: Int) : Action {
    override fun invoke(): Any? = when (kind) {
        18 -> "InApp_9.3.0_InAppController showTriggerInAppIfPossible() : No event found for the selected campaign, not showing."
        else -> "InApp_9.3.0_InAppController : "
    }
}
