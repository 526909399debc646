/*
 * Builds one of four action handler message strings, chosen by id and ending with the text of the
 * stored action.
 */
package app.inapp4;

import app.inapp.actions.ActionData;
import functions.Action;

// ActionHandler
public final class ActionDataLog implements Action {

    public final int id;
    public final ActionHandler h;
    public final ActionData action;

    public ActionDataLog(ActionHandler x, ActionData action, int id) {
        this.id = id;
        this.h = x;
        this.action = action;
    }

    @Override
    public final Object invoke() { switch (id) {
        case 0: return "InApp_9.3.0_ActionHandler navigateAction() : " + action;
        case 1: return "InApp_9.3.0_ActionHandler shareAction() : " + action;
        case 2: return "InApp_9.3.0_ActionHandler userInputAction() : User input action: " + action;
        default: return "InApp_9.3.0_ActionHandler callAction() : " + action;
    }}
}
