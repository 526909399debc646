package app.actions

import functions.Action

/** Log text of the push-payload flag handling (sync and log switches); [kind] 26: it failed. */
class ActionTask2(@JvmField val owner: Any?, @JvmField val kind: Int) : Action {
    override fun invoke(): Any? = "PushBase_9.2.2_PushProcessor handleSdkFlags() : "
}
