/*
 * Builds the log line reporting the layout gravity worked out from a position, appending the
 * gravity as its raw decimal int rather than as named flags.
 */
package app.inapp.view;

import functions.Action;

public final class GravityLogMessage implements Action {
    public final int gravity;

    public GravityLogMessage(int nGravity) {
        this.gravity = nGravity;
    }

    @Override
    public final Object invoke() {
        StringBuilder nStringBuilder = new StringBuilder();
        nStringBuilder.append("InApp_9.3.0_ViewEngineUtils getLayoutGravityFromPosition(): layout gravity: ");
        nStringBuilder.append(this.gravity);
        return nStringBuilder.toString();
    }
}
