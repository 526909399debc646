package repolog

import functions.Action

/** Log text of the inbox repository ([owner]); [kind] 1: deleting a message failed. */
class RepositoryLogMessage(private val owner: Any?, private val kind: Int) : Action {
    override fun invoke(): Any? = when (kind) {
        1 -> "InboxCore_4.1.0_InboxRepository deleteMessage() : "
        else -> "InboxCore_4.1.0_InboxRepository : "
    }
}
