package components

import functions.Action

/** Log text: the delete-user handler starts clearing the user's local data. */
class CoreLogMessage(private val owner: Any, private val kind: Int) : Action {
    override fun invoke(): Any? = "Core_UserDeletionHandler clearData() : Clearing user data"
}
