package app.logs

import functions.Action

/** Log text: queuing the logout job failed (logged with the throwable). */
class LogoutErrorLogSupplier(private val controller: Any, private val kind: Int) : Action {
    override fun invoke(): Any? = "Core_UserAccount logoutUser() : "
}
