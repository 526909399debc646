package app.activities;

import collections.SetUtils;

import java.util.Set;

public final class PermissionActivityNames {
    /**
     * Holds only the permission activity, which is also listed in TrackerActivities.activities.
     */
    public static final Set<String> permissionActivities = SetUtils.setOf(
            "app.push.PermissionActivity"
    );
}
