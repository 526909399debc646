/*
 * Holds a user state together with the async flag and attributes kept by UserStateBase, and prints
 * all three in its toString.
 */
package app.callbacks;

import app.user.session.UserStateBase;

import app.userattributes.UserAttributes;

public final class UserStateData extends UserStateBase {

    /**
     * Which state this record reports; it is set once in the constructor.
     */
    public final UserState state;

    public UserStateData(UserState state, boolean shouldHandleAsync, UserAttributes data) {
        super(shouldHandleAsync, data);
        this.state = state;
    }

    /** The user's attributes carried with the state (the data of the base class). */
    public final UserAttributes getUserDetails() {
        return this.data;
    }

    @Override
    public final String toString() {
        return "UserStateData(state=" + this.state + ", shouldHandleAsync=" + this.shouldHandleAsync + ", data=" + this.data + ')';
    }
}
