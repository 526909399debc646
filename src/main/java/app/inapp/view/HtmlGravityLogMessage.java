/*
 * Builds the log line reporting the layout gravity worked out from a position for an HTML nudge,
 * appending the gravity as its raw decimal int.
 */
package app.inapp.view;

import functions.Action;

public final class HtmlGravityLogMessage implements Action {
    public final int gravity;

    public HtmlGravityLogMessage(int nGravity) {
        this.gravity = nGravity;
    }

    @Override
    public final Object invoke() {
        StringBuilder nStringBuilder = new StringBuilder();
        nStringBuilder.append("InApp_9.3.0_ViewEngineUtils getLayoutGravityFromPositionForHtmlNudge(): layout gravity: ");
        nStringBuilder.append(this.gravity);
        return nStringBuilder.toString();
    }
}
