package core

import functions.Action

/** Log text: trackEvent failed (logged with the throwable). */
class BatchHandler(private val owner: Any, private val kind: Int) : Action {
    override fun invoke(): Any? = "Core_EventHandler trackEvent() : "
}
