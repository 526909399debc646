package session

import functions.Action

/** Log text: a user-attribute event neither starts nor extends a session. */
class UserAttributeEventMessage(private val owner: Any, private val kind: Int) : Action {
    override fun invoke(): Any? = "Core_AnalyticsHandler onEventTracked() : User attribute event, session will not be updated."
}
