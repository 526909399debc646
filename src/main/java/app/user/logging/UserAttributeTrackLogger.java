/*
 * Returns one of three fixed log messages for the user attribute handler on invoke(), chosen by
 * kind. Kind 0 gives the setAlias() label and kind 1 the note that an already tracked attribute is
 * not sent to the server. Any other kind gives the trackUserAttribute() prefix.
 */
package app.user.logging;

import functions.Action;

public final class UserAttributeTrackLogger implements Action {
    public final int kind;
    public final UserAttributeHandler handler;

    public UserAttributeTrackLogger(UserAttributeHandler userAttributeHandler, int kind) {
        this.kind = kind;
        this.handler = userAttributeHandler;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                this.handler.getClass();
                return "Core_UserAttributeHandler setAlias()";
            }
            case 1: {
                this.handler.getClass();
                return "Core_UserAttributeHandler trackUserAttributeIfRequired() : Attribute Already tracked. Will not be sent to server.";
            }
            default: {
                this.handler.getClass();
                return "Core_UserAttributeHandler trackUserAttribute() : ";
            }
        }
    }
}
