// Stand-in for io.flutter.embedding.engine.plugins.activity.ActivityAware of the Flutter embedding
// (no registry serves it).
package io.flutter.embedding.engine.plugins.activity;

/** A plug-in that is told about the Activity the engine is attached to. */
public interface ActivityAware {

    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
