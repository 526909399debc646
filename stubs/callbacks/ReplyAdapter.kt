// Stand-in for a reply callback of the Flutter plug-ins' generated channels (Pigeon code of a
// Flutter plug-in, which no registry serves): hands Dart's answer to [handler]; [kind] names the
// call it answers.
package callbacks

import io.flutter.plugin.common.BasicMessageChannel
import webview.RemovalResultHandler

class ReplyAdapter(@JvmField val handler: Any?, @JvmField val kind: Int) : BasicMessageChannel.Reply<Any?> {
    override fun reply(reply: Any?) {
        (handler as? RemovalResultHandler)?.onResult(reply)
    }
}
