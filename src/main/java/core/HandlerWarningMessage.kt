package core

import functions.Action

/** Log text: the config request failed on the network; the held config stays. */
class HandlerWarningMessage(private val handler: Any?, private val kind: Int) : Action {
    override fun invoke(): Any? = "Core_RemoteConfigHandler loadConfig() : Network request failed, config not updated."
}
