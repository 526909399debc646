package app.callbacks

import app.bridge2.ErrorMapper
import io.flutter.plugin.common.BasicMessageChannel

/**
 * The outcome callback of a plug-in call; [kind] picks the merged body:
 * - 1: answers the Dart caller through [reply] (a BasicMessageChannel.Reply) with the value or
 *   the error, in the channel's list form;
 * - any other kind: a call to Dart whose outcome nobody waits for, so it is dropped.
 */
class ReplyWrapper(private val reply: Any?, private val kind: Int) : (Result<Any?>) -> Unit {

    constructor(kind: Int) : this(null, kind)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(result: Result<Any?>) {
        when (kind) {
            1 -> {
                val channelReply = reply as BasicMessageChannel.Reply<Any?>
                val error = result.exceptionOrNull()
                channelReply.reply(if (error != null) ErrorMapper.wrapError(error) else ErrorMapper.wrapResult(result.getOrNull()))
            }
            else -> Unit
        }
    }
}
