package inapp

import functions.Action

/**
 * Lazy log text of the self-handled request after a failed meta sync; [kind] picks the message.
 */
class ControllerSyncMessage(@JvmField val controller: Any?, @JvmField val kind: Int) : Action {
    override fun invoke(): Any? = when (kind) {
        6 -> "InApp_InAppController getSelfHandledInApp() : Meta sync failed, no self-handled in-apps to show"
        else -> "InApp_InAppController sync state"
    }
}
