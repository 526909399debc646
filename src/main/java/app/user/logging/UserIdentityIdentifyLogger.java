/*
 * Returns a fixed log message for the user identity handler on invoke(). Kind 0 gives the
 * identifyUser() prefix and any other kind the updateIdentifier() prefix; neither string includes
 * the identifiers themselves.
 */
package app.user.logging;

import functions.Action;

public final class UserIdentityIdentifyLogger implements Action {
    public final int kind;
    public final UserIdentityHandler handler;

    public UserIdentityIdentifyLogger(UserIdentityHandler userIdentityHandler, int kind) {
        this.kind = kind;
        this.handler = userIdentityHandler;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                this.handler.getClass();
                return "Core_UserIdentityHandler identifyUser() : Identifying user with identifiers: ";
            }
            default: {
                this.handler.getClass();
                return "Core_UserIdentityHandler updateIdentifier() : ";
            }
        }
    }
}
