package components

import app.callbacks.PigeonReplies
import io.flutter.plugin.common.BasicMessageChannel

/**
 * Reply of a Pigeon call to Dart: hands the outcome to [callback], a `(Result<Any?>) -> Unit`.
 * [kind] picks the merged body; every kind used so far does just that.
 */
class PigeonResultReply(private val callback: Any?, private val kind: Int) : BasicMessageChannel.Reply<Any?> {

    override fun reply(reply: Any?) {
        @Suppress("UNCHECKED_CAST")
        (callback as (Result<Any?>) -> Unit).invoke(PigeonReplies.toResult(reply))
    }
}
