package inboxlogs

import functions.Action

/** Log text of the inbox helper for the message [tag]; [kind] 5: fetching the messages failed. */
class TagLogMessage(private val tag: String, private val kind: Int) : Action {
    override fun invoke(): Any? = when (kind) {
        5 -> "InboxCore_4.1.0_InboxHelper fetchAllMessages() : failed to fetch messages, tag: $tag"
        else -> "InboxCore_4.1.0_InboxHelper : tag: $tag"
    }
}
