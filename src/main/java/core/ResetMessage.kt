package core

import functions.Action

/** Log text: the batch count was reached (an EventHandler owner) or the session expired (any other owner). */
class ResetMessage(private val owner: Any, private val kind: Int) : Action {
    override fun invoke(): Any? = if (owner is app.events2.EventHandler) "Core_EventHandler trackEvent() : Batch size reached, will sync data and reset the count." else "Core_AnalyticsHandler onEventTracked() : Session expired, will start a new session."
}
