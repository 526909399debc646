package session

import functions.Action

/** Log text: no session is saved, a new one is started. */
class MissingSessionMessage(private val owner: Any, private val kind: Int) : Action {
    override fun invoke(): Any? = "Core_AnalyticsHandler onEventTracked() : No saved session, will start a new session."
}
