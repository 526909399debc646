/*
 * Returns a fixed log message for the user attribute handler once invoked. Kind 0 says an
 * attribute name was null or empty, and any other kind says a timestamp attribute had an invalid
 * date type.
 */
package app.user.logging;

import functions.Action;

public final class UserAttributeErrorLogger implements Action {
    public final int kind;
    public final UserAttributeHandler handler;

    public UserAttributeErrorLogger(UserAttributeHandler userAttributeHandler, int kind) {
        this.kind = kind;
        this.handler = userAttributeHandler;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                this.handler.getClass();
                return "Core_UserAttributeHandler trackUserAttribute() Attribute name cannot be null or empty.";
            }
            default: {
                this.handler.getClass();
                return "Core_UserAttributeHandler getEventForTimestamp() : Not a valid date type";
            }
        }
    }
}
