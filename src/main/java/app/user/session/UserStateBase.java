package app.user.session;

import app.userattributes.UserAttributes;

/**
 * What every user-state notification carries: whether observers may handle it asynchronously,
 * and its attributes.
 */
public abstract class UserStateBase {
    public final boolean shouldHandleAsync;
    public final UserAttributes data;

    protected UserStateBase(boolean shouldHandleAsync, UserAttributes data) {
        this.shouldHandleAsync = shouldHandleAsync;
        this.data = data;
    }
}
