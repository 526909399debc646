package session

import functions.Action

/** Log text: updating the session on an event failed (logged with the throwable). */
class SessionErrorMessage(private val owner: Any, private val kind: Int) : Action {
    override fun invoke(): Any? = "Core_AnalyticsHandler onEventTracked() : "
}
