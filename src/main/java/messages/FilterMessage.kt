package messages

import functions.Action

/** Log text: an event was rejected by the block list or the GDPR allow-list. */
class FilterMessage(private val kind: Int, private val owner: Any, private val dataPoint: Any?) : Action {
    override fun invoke(): Any? = "Core_EventHandler trackEvent() : Cannot track event, it is blocked or not allowed for an opted-out user: $dataPoint"
}
