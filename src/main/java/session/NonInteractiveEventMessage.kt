package session

import functions.Action

/** Log text: a non-interactive event neither starts nor extends a session. */
class NonInteractiveEventMessage(private val owner: Any, private val kind: Int) : Action {
    override fun invoke(): Any? = "Core_AnalyticsHandler onEventTracked() : Non interactive event, session will not be updated."
}
