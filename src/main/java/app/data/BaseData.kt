package app.data

import app.session2.AccountMeta

/** Data handed to the app's listeners for one account; [data] is its account meta. */
open class BaseData(@JvmField val data: AccountMeta) {
    override fun toString(): String = "BaseData(accountMeta=$data)"
}
