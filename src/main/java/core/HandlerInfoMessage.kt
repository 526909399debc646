package core

import functions.Action

/** Log text: no instance id yet, so no config is loaded. */
class HandlerInfoMessage(private val handler: Any?, private val kind: Int) : Action {
    override fun invoke(): Any? = "Core_RemoteConfigHandler loadConfig() : Instance id is blank, config will not be loaded."
}
