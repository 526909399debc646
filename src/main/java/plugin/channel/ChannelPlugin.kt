/*
 * When attached to the engine, the plugin creates an ActivityBridge and passes it to
 * ChannelApi.setUp on the engine's messenger; on detach it passes null and drops the bridge.
 * Activity lifecycle events hand the current activity, or null, to that bridge, and config-change
 * detach and reattach reuse the normal activity paths.
 */
package plugin.channel

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

class ChannelPlugin : FlutterPlugin, ActivityAware {

    var handler: ActivityBridge? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        handler = ActivityBridge()
        ChannelSetup.ChannelApi.setUp(binding.binaryMessenger, handler)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Without a handler there is nothing to clear, so a repeated detach returns early.
        if (handler == null) {
            return
        }
        ChannelSetup.ChannelApi.setUp(binding.binaryMessenger, null)
        handler = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        handler?.setActivity(binding.activity)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    override fun onDetachedFromActivity() {
        handler?.setActivity(null)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

}
