package app.events2

import functions.Action

/** Log text: an event is larger than the size limit and is dropped. */
class SizeLimitMessage(private val owner: EventHandler, private val dataPoint: Any?, private val size: Number) : Action {
    override fun invoke(): Any? = "Core_EventHandler trackEvent() : Event size of $size bytes exceeds the limit, will not track: $dataPoint"
}
