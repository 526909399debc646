package logtext

import functions.Action

/**
 * Log text that shows its [argument]. [kind] 4: the inbox helper fetches the messages of a tag;
 * 6: the plug-in was asked for the user attributes with this payload.
 */
class ArgumentLogMessage(private val argument: Any?, private val kind: Int) : Action {
    override fun invoke(): Any? = when (kind) {
        4 -> "InboxCore_4.1.0_InboxHelper fetchAllMessages() : tag: $argument"
        6 -> "PluginBase_PluginHelper getUserAttributes() : Payload: $argument"
        else -> "$argument"
    }
}
