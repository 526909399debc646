// Stand-in for io.flutter.embedding.engine.plugins.activity.ActivityControlSurface of the Flutter
// embedding (no registry serves it). The host attaches its Activity here; the real method takes
// an app component and a Lifecycle, this stand-in the Activity itself.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/** Attaches the engine's plug-ins to an Activity and detaches them. */
public interface ActivityControlSurface {

    void attachToActivity(Activity activity);

    void detachFromActivityForConfigChanges();

    void reattachToActivityAfterConfigChange(Activity activity);

    void detachFromActivity();
}
