package inapp

import functions.Action

/**
 * Lazy log text of a failed self-handled request; [kind] picks the message.
 */
class ControllerFailureMessage(@JvmField val controller: Any?, @JvmField val kind: Int) : Action {
    override fun invoke(): Any? = when (kind) {
        4 -> "InApp_InAppController getSelfHandledInApp() : "
        else -> "InApp_InAppController failed"
    }
}
