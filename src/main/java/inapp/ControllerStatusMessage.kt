package inapp

import functions.Action

/**
 * Lazy log text of the self-handled request when the module is off; [kind] picks the message.
 */
class ControllerStatusMessage(@JvmField val controller: Any?, @JvmField val kind: Int) : Action {
    override fun invoke(): Any? = when (kind) {
        2 -> "InApp_InAppController getSelfHandledInApp() : InApp module is disabled, cannot show self-handled in-apps"
        else -> "InApp_InAppController module state"
    }
}
