package inbox.helper

import app.session2.AccountMeta
import inboxmodel.InboxMessage

/** The inbox messages of one account, as the inbox helper hands them out. */
class InboxData(
    val accountMeta: AccountMeta,
    val inboxMessages: List<InboxMessage>
) {
    override fun toString(): String = "InboxData(accountMeta=$accountMeta, inboxMessages=$inboxMessages)"
}
