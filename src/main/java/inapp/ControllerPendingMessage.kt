package inapp

import functions.Action

/**
 * Lazy log text of the self-handled request while the meta sync runs; [kind] picks the message.
 */
class ControllerPendingMessage(@JvmField val controller: Any?, @JvmField val kind: Int) : Action {
    override fun invoke(): Any? = when (kind) {
        5 -> "InApp_InAppController getSelfHandledInApp() : Meta sync pending, will answer after it completes"
        else -> "InApp_InAppController sync pending"
    }
}
