package app.callbacks

import app.bridge2.ErrorMapper
import io.flutter.plugin.common.BasicMessageChannel

/**
 * Answers a Pigeon message with the outcome of the work it started: the value, or the error, in
 * the list form that Dart reads. [kind] picks the merged body; every kind used so far answers
 * the same way.
 */
class ReplyWrapper(private val reply: BasicMessageChannel.Reply<Any?>, private val kind: Int) : (Result<Any?>) -> Unit {

    override fun invoke(result: Result<Any?>) {
        val error = result.exceptionOrNull()
        when (kind) {
            else -> reply.reply(if (error != null) ErrorMapper.wrapError(error) else ErrorMapper.wrapResult(result.getOrNull()))
        }
    }
}
