package errorlogs

import functions.Action

/** Log text: notifying observers of a tracked event failed (logged with the throwable). */
class DispatchErrorMessage(private val owner: Any, private val kind: Int) : Action {
    override fun invoke(): Any? = "Core_EventHandler processEvent() : Could not notify the tracked event."
}
