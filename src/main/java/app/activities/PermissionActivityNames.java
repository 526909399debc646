/*
 * Exposes a one-element set holding the class name of one permission activity.
 */
package app.activities;

import kotlin.collections.SetsKt;

import java.util.Set;

public final class PermissionActivityNames {
    public static final Set<String> permissionActivities = SetsKt.setOf(
            "app.push.PermissionActivity"
    );
}
