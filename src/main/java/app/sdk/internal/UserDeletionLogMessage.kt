package app.sdk.internal

import functions.Action

/** Log text: deleting the user failed (logged with the throwable). */
class UserDeletionLogMessage(private val owner: Any, private val kind: Int) : Action {
    override fun invoke(): Any? = "Core_UserDeletionHandler deleteUser() : "
}
