/*
 * Declares one callback, onStateUpdated, which receives a UserStateData.
 */
package app.callbacks;

public interface UserStateListener {
    void onStateUpdated(UserStateData userStateData);
}
