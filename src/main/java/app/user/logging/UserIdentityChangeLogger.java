/*
 * Builds a log message for the user identity handler on invoke() by appending the captured
 * identifiers reference. Kind 0 is for an identifier update; any other kind is for the identifiers
 * held before an alias was tracked.
 */
package app.user.logging;

import functions.Action;

public final class UserIdentityChangeLogger
implements Action {
    public final int kind;
    public final UserIdentityHandler handler;
    public final kotlin.jvm.internal.Ref.ObjectRef identifiers;

    public UserIdentityChangeLogger(UserIdentityHandler userIdentityHandler, kotlin.jvm.internal.Ref.ObjectRef identifiers, int kind) {
        this.kind = kind;
        this.handler = userIdentityHandler;
        this.identifiers = identifiers;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                this.handler.getClass();
                // The string is concatenated on each call rather than in the constructor, so it
                // reflects the reference's state when invoke() runs.
                return "Core_UserIdentityHandler updateIdentifier() : update identifiers:" + this.identifiers;
            }
            default: {
                this.handler.getClass();
                return "Core_UserIdentityHandler onAliasTracked() : Previous Identifiers: " + this.identifiers;
            }
        }
    }
}
