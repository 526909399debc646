package app.flutter

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

/**
 * The SDK's Flutter plug-in: while attached to an engine it holds the method channel on which
 * actions are sent to Dart.
 */
class PluginBridge : FlutterPlugin {

    @JvmField
    val tag: String = "PluginBridge"

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, CHANNEL_NAME)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = null
    }

    companion object {
        const val CHANNEL_NAME: String = "app.flutter/plugin_bridge"

        /** The channel to Dart; null while no engine is attached. */
        @JvmStatic
        var channel: MethodChannel? = null
    }
}
