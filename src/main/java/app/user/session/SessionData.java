package app.user.session;

import app.userattributes.UserAttributes;

/**
 * What a notification to an instance's observers carries: whether it is to be handled in sync,
 * and its attributes.
 */
public abstract class SessionData {
    public final boolean shouldHandleSync;
    public final UserAttributes data;

    protected SessionData(boolean shouldHandleSync, UserAttributes data) {
        this.shouldHandleSync = shouldHandleSync;
        this.data = data;
    }
}
