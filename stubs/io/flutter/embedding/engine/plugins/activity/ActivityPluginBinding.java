// Stand-in for io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding of the Flutter
// embedding (no registry serves it).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/** What the engine hands an ActivityAware plug-in. */
public interface ActivityPluginBinding {

    Activity getActivity();
}
