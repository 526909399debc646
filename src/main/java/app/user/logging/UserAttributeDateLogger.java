/*
 * Returns a fixed log message for the user attribute handler when invoked. Kind 0 reports that
 * data tracking is disabled during setAlias(), and every other kind reports an invalid date type
 * for a custom attribute.
 */
package app.user.logging;

import functions.Action;

public final class UserAttributeDateLogger implements Action {
    public final int kind;
    public final UserAttributeHandler handler;

    public UserAttributeDateLogger(UserAttributeHandler userAttributeHandler, int kind) {
        this.kind = kind;
        this.handler = userAttributeHandler;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                this.handler.getClass();
                return "Core_UserAttributeHandler setAlias() : Data tracking is disabled";
            }
            default: {
                this.handler.getClass();
                return "Core_UserAttributeHandler getEventForCustomAttribute() : Not a valid date type";
            }
        }
    }
}
