package helperlogs

import functions.Action

/** Log text of the inbox helper ([owner]); [kind] 1: counting the unclicked messages failed. */
class HelperLogMessage(private val owner: Any?, private val kind: Int) : Action {
    override fun invoke(): Any? = when (kind) {
        1 -> "InboxCore_4.1.0_InboxHelper getUnClickedMessagesCount() : "
        else -> "InboxCore_4.1.0_InboxHelper : $owner"
    }
}
