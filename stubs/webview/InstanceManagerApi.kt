// Stand-in for the instance-manager host API of the webview_flutter_android plug-in (a Flutter
// plug-in, which no registry serves): its messenger and the codec of its channels.
package webview

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

class InstanceManagerApi(@JvmField val binaryMessenger: BinaryMessenger) {
    companion object {
        @JvmField
        val codec: Lazy<MessageCodec<Any?>> = lazy { StandardMessageCodec.INSTANCE }
    }
}
