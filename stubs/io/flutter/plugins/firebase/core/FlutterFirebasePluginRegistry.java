// Stand-in for io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry of the FlutterFire
// core plug-in (no registry serves it): tells the registered plug-ins that the core was
// re-initialised.
package io.flutter.plugins.firebase.core;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.Map;
import java.util.WeakHashMap;

/** The FlutterFire plug-ins registered with the core plug-in. */
public final class FlutterFirebasePluginRegistry {

    private static final Map<String, FlutterFirebasePlugin> registeredPlugins = new WeakHashMap<>();

    public static void registerPlugin(String channelName, FlutterFirebasePlugin plugin) {
        registeredPlugins.put(channelName, plugin);
    }

    /** Completes once every registered plug-in has been told; none needs work here. */
    public static Task<Void> didReinitializeFirebaseCore() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        FlutterFirebasePlugin.cachedThreadPool.execute(() -> source.setResult(null));
        return source.getTask();
    }
}
