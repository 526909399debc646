package inapp

import functions.Action

/**
 * Lazy log text of the self-handled request kept until the sync completes; [kind] picks the message.
 */
class ControllerQueuedMessage(@JvmField val controller: Any?, @JvmField val kind: Int) : Action {
    override fun invoke(): Any? = when (kind) {
        2 -> "InApp_InAppController getSelfHandledInApp() : Request queued until the meta sync completes"
        else -> "InApp_InAppController request queued"
    }
}
