package core

import functions.Action

/** Log text: loading or applying the config failed. */
class HandlerErrorMessage(private val handler: Any?, private val kind: Int) : Action {
    override fun invoke(): Any? = "Core_RemoteConfigHandler loadConfig() : "
}
