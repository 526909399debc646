/*
 * Exposes a set of five fully qualified activity class names. ArraysKt.toSet keeps the array
 * order, and PermissionActivity is also listed in PermissionActivityNames.
 */
package app.activities;

import kotlin.collections.ArraysKt;

import java.util.Set;

public final class TrackerActivities {
    public static final Set<String> activities = ArraysKt.toSet(new String[]{
            "app.push.PushTracker",
            "com.moengage.pushbase.activities.SnoozeTracker",
            "app.push.PermissionActivity",
            "com.moengage.inapp.internal.activity.MoEInAppActivity",
            "com.moengage.sdk.debugger.MoEDebuggerActivity"
    });
}
