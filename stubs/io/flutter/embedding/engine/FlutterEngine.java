// Stand-in for io.flutter.embedding.engine.FlutterEngine of the Flutter embedding (no registry
// serves it). No Dart VM: the DartExecutor is an in-process message pipe whose Dart end the host
// drives; plug-ins are attached with the application context and that messenger, and to the
// Activity the host attaches.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import java.util.LinkedHashMap;
import java.util.Map;

/** A Flutter engine: its messenger and its plug-ins. */
public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();
    private final Plugins plugins;

    public FlutterEngine(Context context) {
        plugins = new Plugins(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public ActivityControlSurface getActivityControlSurface() {
        return plugins;
    }

    /** Detaches every plug-in. */
    public void destroy() {
        // Unlike Flutter's destroy, which also shuts down the Dart executor and releases the
        // engine's native resources, this one only detaches the plug-ins, first from the Activity
        // and then from the engine.
        plugins.detachFromActivity();
        for (Class<? extends FlutterPlugin> type : new java.util.ArrayList<>(plugins.plugins.keySet())) {
            plugins.remove(type);
        }
    }

    /**
     * Only Activity awareness is handled here, whereas Flutter's registry also attaches plug-ins
     * that are aware of services, broadcast receivers and content providers.
     */
    private final class Plugins implements PluginRegistry, ActivityControlSurface {
        final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
        private final FlutterPlugin.FlutterPluginBinding binding;
        private Activity activity;

        Plugins(Context applicationContext) {
            binding = new FlutterPlugin.FlutterPluginBinding(applicationContext, FlutterEngine.this,
                    dartExecutor);
        }

        @Override
        public void add(FlutterPlugin plugin) {
            if (has(plugin.getClass())) {
                return;
            }
            plugins.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(binding);
            if (activity != null && plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(bindingOf(activity));
            }
        }

        @Override
        public boolean has(Class<? extends FlutterPlugin> pluginClass) {
            return plugins.containsKey(pluginClass);
        }

        @Override
        public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
            return plugins.get(pluginClass);
        }

        @Override
        public void remove(Class<? extends FlutterPlugin> pluginClass) {
            FlutterPlugin plugin = plugins.remove(pluginClass);
            if (plugin == null) {
                return;
            }
            if (activity != null && plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
            plugin.onDetachedFromEngine(binding);
        }

        @Override
        public void attachToActivity(Activity activity) {
            // A new Activity replaces the earlier one without telling the plug-ins that the
            // earlier one was detached, unlike Flutter, which first detaches the previously
            // attached component.
            this.activity = activity;
            for (FlutterPlugin plugin : plugins.values()) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onAttachedToActivity(bindingOf(activity));
                }
            }
        }

        @Override
        public void detachFromActivityForConfigChanges() {
            for (FlutterPlugin plugin : plugins.values()) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onDetachedFromActivityForConfigChanges();
                }
            }
            activity = null;
        }

        @Override
        public void reattachToActivityAfterConfigChange(Activity activity) {
            this.activity = activity;
            for (FlutterPlugin plugin : plugins.values()) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onReattachedToActivityForConfigChanges(bindingOf(activity));
                }
            }
        }

        @Override
        public void detachFromActivity() {
            if (activity == null) {
                return;
            }
            for (FlutterPlugin plugin : plugins.values()) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onDetachedFromActivity();
                }
            }
            activity = null;
        }

        private ActivityPluginBinding bindingOf(final Activity activity) {
            // This binding only gives the Activity, unlike Flutter's, which also provides the
            // lifecycle and takes result and permission listeners.
            return () -> activity;
        }
    }
}
