/*
 * Returns a fixed label naming a user attribute handler method when invoked. Kind 0 gives the
 * setUniqueId() label, and any other kind, negatives included, gives the trackUserAttribute()
 * label.
 */
package app.user.logging;

import functions.Action;

public final class UserAttributeIdLogger implements Action {
    public final int kind;
    public final UserAttributeHandler handler;

    public UserAttributeIdLogger(UserAttributeHandler userAttributeHandler, int kind) {
        this.kind = kind;
        this.handler = userAttributeHandler;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                this.handler.getClass();
                return "Core_UserAttributeHandler setUniqueId()";
            }
            default: {
                this.handler.getClass();
                return "Core_UserAttributeHandler trackUserAttribute()";
            }
        }
    }
}
