package app.focus

import functions.Action

/** Log text of the push-payload flag handling; [kind] 29: the sync and log flags are read. */
class FocusTask(@JvmField val owner: Any?, @JvmField val kind: Int) : Action {
    override fun invoke(): Any? = "PushBase_9.2.2_PushProcessor handleSdkFlags() : will check the sync and log flags."
}
