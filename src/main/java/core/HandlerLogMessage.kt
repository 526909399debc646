package core

import functions.Action

/** Log text: the remote config load starts. */
class HandlerLogMessage(private val handler: Any?, private val kind: Int) : Action {
    override fun invoke(): Any? = "Core_RemoteConfigHandler loadConfig() : Will load the remote config."
}
