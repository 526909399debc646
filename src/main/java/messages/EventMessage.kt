package messages

import functions.Action

/** Log text: kind 3, an event is not on the GDPR allow-list; any other kind, the event that the session handler sees. */
class EventMessage(private val kind: Int, private val owner: Any, private val value: Any?) : Action {
    override fun invoke(): Any? = if (kind == 3) "Core_EventHandler isEventAllowed() : Event $value is not on the GDPR allow-list, will not be tracked." else "Core_AnalyticsHandler onEventTracked() : $value"
}
