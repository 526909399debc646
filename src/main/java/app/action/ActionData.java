/*
 * Pairs an action model with user attributes as session data. The first argument to SessionData is
 * fixed to true, and toString prints it back as shouldHandleSync.
 */
package app.action;

import app.user.session.SessionData;
import app.userattributes.UserAttributes;

public final class ActionData extends SessionData {
    public final ActionModel action;

    public ActionData(ActionModel action, UserAttributes data) {
        super(true, data);
        this.action = action;
    }

    @Override
    public final String toString() {
        return "ActionData(action=" + this.action + ", shouldHandleSync=" + this.shouldHandleSync + ", data=" + this.data + ")";
    }
}
