/*
 * Returns one of three fixed action handler message prefixes, picked by id.
 */
package app.inapp4;

import functions.Action;

// ActionHandler
public final class ActionTrackLog implements Action {

    public final int id;
    public final ActionHandler h;

    public ActionTrackLog(ActionHandler x, int id) {
        this.id = id;
        this.h = x;
    }

    @Override
    public final Object invoke() { switch (id) {
        case 0: return "InApp_9.3.0_ActionHandler userInputAction() : ";
        case 1: return "InApp_9.3.0_ActionHandler requestNotificationPermissionAction() : ";
        default: return "InApp_9.3.0_ActionHandler trackEvent() : ";
    }}
}
