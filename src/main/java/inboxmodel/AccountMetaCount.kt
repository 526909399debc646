package inboxmodel

import app.session2.AccountMeta

/** The number of inbox messages not clicked yet in the account of [accountMeta]. */
data class AccountMetaCount(
    val accountMeta: AccountMeta,
    val unClickedCount: Long
)
