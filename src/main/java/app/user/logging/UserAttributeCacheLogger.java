/*
 * Returns a fixed log message for the user attribute handler when invoked, picked by kind: 0 for
 * the skipped custom attribute cache, any other value for a forced logout.
 */
package app.user.logging;

import functions.Action;

public final class UserAttributeCacheLogger implements Action {
    public final int kind;
    public final UserAttributeHandler handler;

    public UserAttributeCacheLogger(UserAttributeHandler userAttributeHandler, int kind) {
        this.kind = kind;
        this.handler = userAttributeHandler;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // getClass() only makes a null handler throw NullPointerException; its result is
                // discarded.
                this.handler.getClass();
                return "Core_UserAttributeHandler trackUserAttribute() : No need to cache custom attributes, will track attribute.";
            }
            default: {
                this.handler.getClass();
                return "Core_UserAttributeHandler processUserUniqueId(): Force logout the user";
            }
        }
    }
}
