/*
 * Returns one of three fixed log messages for the user attribute handler when invoked, chosen by
 * kind: disabled tracking, or an unchanged unique id in setAlias().
 */
package app.user.logging;

import functions.Action;

public final class UserAttributeLogger implements Action {
    public final int kind;
    public final UserAttributeHandler handler;

    public UserAttributeLogger(UserAttributeHandler userAttributeHandler, int kind) {
        this.kind = kind;
        this.handler = userAttributeHandler;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                this.handler.getClass();
                return "Core_UserAttributeHandler trackUserAttribute() : Data tracking is disabled";
            }
            case 1: {
                this.handler.getClass();
                return "Core_UserAttributeHandler setAlias() current unique id same as same existing no need to update";
            }
            // Every kind other than 0 and 1 lands here; this message ends with a colon and a space
            // and carries no detail of its own.
            default: {
                this.handler.getClass();
                return "Core_UserAttributeHandler getEventForTimestamp() : ";
            }
        }
    }
}
