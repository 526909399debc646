/*
 * Picks one of two fixed action handler prefixes by id: 0 gives the condition text, and anything
 * else gives the set-text one.
 */
package app.inapp4;

import functions.Action;

// ActionHandler
public final class ConditionActionLog implements Action {

    public final int id;
    public final ActionHandler h;

    public ConditionActionLog(ActionHandler x, int id) {
        this.id = id;
        this.h = x;
    }

    @Override
    public final Object invoke() { switch (id) {
        case 0: return "InApp_9.3.0_ActionHandler conditionAction() : ";
        default: return "InApp_9.3.0_ActionHandler setTextAction() : ";
    }}
}
