/*
 * Turns a visibility flag into either a message or the flag itself, depending on id.
 */
package app.inapp4;

import functions.Action;

// InAppModuleManager
public final class VisibilityLog implements Action {

    public final int id;
    public final boolean visible;

    public VisibilityLog(int id, boolean visible) {
        this.id = id;
        this.visible = visible;
    }

    @Override
    public final Object invoke() { switch (id) {
        case 0: return "InApp_9.3.0_InAppModuleManager updateInAppVisibility(): Visibility State: " + visible;
        // Any id other than 0 returns the boolean boxed as a Boolean, not a String.
        default: return visible;
    }}
}
