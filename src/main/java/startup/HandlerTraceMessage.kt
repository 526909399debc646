package startup

import functions.Action

/** Log text: the config is fetched from the backend. */
class HandlerTraceMessage(private val handler: Any?, private val kind: Int) : Action {
    override fun invoke(): Any? = "Core_RemoteConfigHandler loadConfig() : Fetching config from the server."
}
