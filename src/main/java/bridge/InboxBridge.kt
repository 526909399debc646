package bridge

import app.callbacks3.CallbackRunnable
import app.support.ImageUtils
import io.flutter.embedding.engine.plugins.FlutterPlugin

/** The part of the Flutter plug-in bridge that serves the inbox: it logs the inbox plug-in's version when attached. */
class InboxBridge : FlutterPlugin {

    /** Reads and logs the plug-in version off the main thread (CallbackRunnable kind 6). */
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        ImageUtils.executeInBackground(CallbackRunnable(6, this, binding.applicationContext))
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }
}
