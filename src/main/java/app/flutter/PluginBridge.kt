package app.flutter

import app.events.EventHandler
import app.events.PluginHelper
import app.support.ImageUtils
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel
import sync.batch.BackgroundTask

/**
 * The SDK's Flutter plug-in: while attached to an engine it holds the method channel on which
 * actions are sent to Dart and Dart's calls arrive ([PluginCallHandler]); it sets the emitter of
 * events to Dart ([EventEmitterImpl]) and registers the SDK listeners that feed it.
 */
class PluginBridge : FlutterPlugin {

    @JvmField
    val tag: String = "PluginBridge"

    /** This engine's channel. */
    private var ownChannel: MethodChannel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        ownChannel = MethodChannel(binding.binaryMessenger, CHANNEL_NAME)
        synchronized(attached) {
            attached.add(ownChannel!!)
            channel = ownChannel
        }
        channel?.setMethodCallHandler(PluginCallHandler(binding.applicationContext))
        PluginHelper().apply { registerListeners() }.setEventEmitter(EventEmitterImpl(this))
        // The Flutter integration and its plug-in version, registered in the background.
        ImageUtils.executeInBackground(BackgroundTask(binding.applicationContext, 1))
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        ownChannel?.setMethodCallHandler(null)
        // Events go on to the engine attached last of those still attached; with none, they wait.
        synchronized(attached) {
            attached.remove(ownChannel)
            channel = attached.lastOrNull()
            if (channel == null) EventHandler.handler = null
        }
        ownChannel = null
    }

    companion object {
        const val CHANNEL_NAME: String = "app.flutter/plugin_bridge"

        /** The channels of the attached engines, in the order they attached. */
        private val attached = mutableListOf<MethodChannel>()

        /** The channel to Dart; null while no engine is attached. */
        @JvmStatic
        var channel: MethodChannel? = null
    }
}
