// Stand-in for io.flutter.embedding.engine.plugins.PluginRegistry of the Flutter embedding (no
// registry serves it).
package io.flutter.embedding.engine.plugins;

/** The engine's set of plug-ins. */
public interface PluginRegistry {

    void add(FlutterPlugin plugin);

    boolean has(Class<? extends FlutterPlugin> pluginClass);

    FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass);

    void remove(Class<? extends FlutterPlugin> pluginClass);
}
