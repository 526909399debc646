package inboxlogs

import functions.Action

/** Log text of the inbox core ([scope]); [kind] 2: the unclicked messages are being counted. */
class DelegatingLogMessage(private val scope: Any?, private val kind: Int) : Action {
    override fun invoke(): Any? = when (kind) {
        2 -> "InboxCore_4.1.0_InboxHelper getUnClickedMessagesCount() : "
        else -> "InboxCore_4.1.0_InboxHelper : "
    }
}
