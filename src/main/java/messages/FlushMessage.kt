package messages

import functions.Action

/** Log text: a flush event asks for an immediate sync. */
class FlushMessage(private val kind: Int, private val owner: Any, private val dataPoint: Any?) : Action {
    override fun invoke(): Any? = "Core_EventHandler trackEvent() : Flush event, will sync data now: $dataPoint"
}
