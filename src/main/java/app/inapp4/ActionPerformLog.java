/*
 * Maps id to one of four fixed action handler messages. The constructor only stores its arguments,
 * so no text is picked until invoke runs.
 */
package app.inapp4;

import functions.Action;

// ActionHandler
public final class ActionPerformLog implements Action {

    public final int id;
    public final ActionHandler h;

    public ActionPerformLog(ActionHandler x, int id) {
        this.id = id;
        this.h = x;
    }

    @Override
    public final Object invoke() { switch (id) {
        case 0: return "InApp_9.3.0_ActionHandler onActionPerformed() : ";
        case 1: return "InApp_9.3.0_ActionHandler trackAction() : ";
        case 2: return "InApp_9.3.0_ActionHandler requestNotificationPermissionAction() : Request Notification handled by client.";
        default: return "InApp_9.3.0_ActionHandler customAction() : ";
    }}
}
