package core

import functions.Action

/** Log text: tracking was skipped (an EventHandler owner) or a session is started because none is active (any other owner). */
class SkipMessage(private val owner: Any, private val kind: Int) : Action {
    override fun invoke(): Any? = if (owner is app.events2.EventHandler) "Core_EventHandler trackEvent() : SDK disabled or data tracking not allowed, event not tracked." else "Core_AnalyticsHandler onEventTracked() : No active session, will start a new session."
}
