package core

import functions.Action

/** Log text: the number of events saved since the last sync request. */
class StatusMessage(private val owner: Any, private val kind: Int) : Action {
    override fun invoke(): Any? = "Core_EventHandler trackEvent() : Event count: " + ((owner as? app.events2.EventHandler)?.eventCount)
}
