/*
 * Returns a fixed log message for the user identity handler on invoke(). Kind 0 reports that there
 * are no identifiers to update; any other kind gives the onRemoteConfigUpdate() prefix.
 */
package app.user.logging;

import functions.Action;

public final class UserIdentityLogger implements Action {
    public final int kind;
    public final UserIdentityHandler handler;

    public UserIdentityLogger(UserIdentityHandler userIdentityHandler, int kind) {
        this.kind = kind;
        this.handler = userIdentityHandler;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                this.handler.getClass();
                return "Core_UserIdentityHandler updateIdentifier() : No identifiers to update.";
            }
            default: {
                this.handler.getClass();
                return "Core_UserIdentityHandler onRemoteConfigUpdate() : ";
            }
        }
    }
}
