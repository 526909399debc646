/*
 * Returns a message naming the given activity, using one of two texts depending on id.
 */
package app.inapp4;

import functions.Action;

// InAppModuleManager / ViewEngineUtils
public final class ActivityNameLog implements Action {

    public final int id;
    public final String activityName;

    public ActivityNameLog(String activityName, int id) {
        this.id = id;
        this.activityName = activityName;
    }

    @Override
    public final Object invoke() { switch (id) {
        case 0: return "InApp_9.3.0_InAppModuleManager clearNudgesCache() : Activity name: " + activityName;
        default: return "InApp_9.3.0_ViewEngineUtils removeViewOnAppBackgroundIfRequired() : view removed for " + activityName;
    }}
}
