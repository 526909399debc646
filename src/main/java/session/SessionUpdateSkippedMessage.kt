package session

import functions.Action

/** Log text: session updates on events are switched off. */
class SessionUpdateSkippedMessage(private val owner: Any, private val kind: Int) : Action {
    override fun invoke(): Any? = "Core_AnalyticsHandler onEventTracked() : Session update is turned off, will not update the session."
}
