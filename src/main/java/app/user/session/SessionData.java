package app.user.session;

import app.userattributes.UserAttributes;

/** Data handed to a module with the user's attributes; {@code shouldHandleSync} tells whether it syncs them. */
public class SessionData {
    public final boolean shouldHandleSync;
    public final UserAttributes data;

    public SessionData(boolean shouldHandleSync, UserAttributes data) {
        this.shouldHandleSync = shouldHandleSync;
        this.data = data;
    }
}
