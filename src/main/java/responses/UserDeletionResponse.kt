package responses

import app.session2.AccountMeta

/** What the app is told after a delete-user request: for which account, and whether it worked. */
class UserDeletionResponse(@JvmField val accountMeta: AccountMeta, @JvmField val isSuccess: Boolean) {
    override fun toString(): String = "UserDeletionResponse(accountMeta=$accountMeta, isSuccess=$isSuccess)"
}
