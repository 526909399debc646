package app.webview

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

/** Holds what the web-view Pigeon APIs share: the messenger to Dart and the codec. */
open class WebViewRegistrar(val messenger: BinaryMessenger) {

    open fun codec(): MessageCodec<Any?> = StandardMessageCodec.INSTANCE
}
