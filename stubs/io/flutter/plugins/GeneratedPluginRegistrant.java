// Stand-in for io.flutter.plugins.GeneratedPluginRegistrant, which the Flutter tool generates in
// each app (no registry serves it): it registers the plug-ins of this tree with an engine.
package io.flutter.plugins;

import android.util.Log;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

/** Registers the app's plug-ins with an engine. */
public final class GeneratedPluginRegistrant {

    private static final String TAG = "GeneratedPluginRegistrant";

    private static final String[] PLUGINS = {"plugin.channel.ChannelPlugin", "app.flutter.PluginBridge", "bridge.InboxBridge",
            "firebasecore.FirebaseCorePlugin", "io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingPlugin"};

    public static void registerWith(FlutterEngine flutterEngine) {
        for (String name : PLUGINS) {
            try {
                flutterEngine.getPlugins().add(
                        (FlutterPlugin) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (Exception e) {
                Log.e(TAG, "Error registering plugin " + name, e);
            }
        }
    }
}
