/*
 * Used as a plain (Any?) -> Unit, for example by TaskCompleteListener. The target and input are
 * cast per type, so a mismatched pair throws ClassCastException.
 */
package app.bridge2

import android.content.Context
import app.inapp4.InAppController
import app.bridge2.ErrorMapper
import io.flutter.plugin.common.BasicMessageChannel

// Type 0 replies with the outcome of a Result; any other type hands the Context to the controller.
internal class ResultCallback(private val target: Any, private val type: Int) : (Any?) -> Unit {
  override fun invoke(input: Any?) {
    when (type) {
        0 -> {
            val result = input as Result<*>
            val exception = result.exceptionOrNull()
            // A failure is mapped by ErrorMapper.wrapError and sent instead of a result.
            if (exception != null) {
                val error = ErrorMapper.wrapError(exception)
                val reply = target as BasicMessageChannel.Reply<Any?>
                reply.reply(error)
                return
            }
            val reply = target as BasicMessageChannel.Reply<Any?>
            // The success value is discarded; the reply is always wrapResult(null).
            reply.reply(ErrorMapper.wrapResult(null))
            return
        }
    }
    // Every type other than 0 reaches this point.
    val context = input as Context
    val controller = target as InAppController
    controller.attach(context)
    return
  }
}
