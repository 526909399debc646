package components

import functions.Action

/** Log text: a backend call of the API manager failed (logged with the throwable). */
class ApiLogMessage(private val apiManager: Any, private val kind: Int) : Action {
    override fun invoke(): Any? = "Core_ApiManager deleteUser() : "
}
