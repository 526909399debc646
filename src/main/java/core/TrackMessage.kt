package core

import functions.Action

/** Log text: trackEvent has started. */
class TrackMessage(private val owner: Any, private val kind: Int) : Action {
    override fun invoke(): Any? = "Core_EventHandler trackEvent() : "
}
