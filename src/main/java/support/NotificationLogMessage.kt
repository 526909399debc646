package support

import functions.Action

/** Log text: the EVENT_TRACKED notification and its data. */
class NotificationLogMessage(private val kind: Int, private val owner: Any, private val attributes: Any?) : Action {
    override fun invoke(): Any? = "Core_EventHandler processEvent() : Notifying EVENT_TRACKED with $attributes"
}
