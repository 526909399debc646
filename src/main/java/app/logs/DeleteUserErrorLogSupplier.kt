package app.logs

import functions.Action

/** Log text: queuing the delete-user job failed (logged with the throwable). */
class DeleteUserErrorLogSupplier(private val controller: Any, private val kind: Int) : Action {
    override fun invoke(): Any? = "Core_UserAccount deleteUser() : "
}
