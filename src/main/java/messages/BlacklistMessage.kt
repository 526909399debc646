package messages

import functions.Action

/** Log text: an event is on the block list. */
class BlacklistMessage(private val kind: Int, private val owner: Any, private val eventName: String) : Action {
    override fun invoke(): Any? = "Core_EventHandler isEventAllowed() : Event $eventName is blocked, will not be tracked."
}
