package app.account

import responses.UserDeletionResponse

/** Told the outcome of a delete-user request made through [UserAccount.deleteUser]. */
fun interface UserDeletionListener {
    fun onResult(response: UserDeletionResponse)
}
