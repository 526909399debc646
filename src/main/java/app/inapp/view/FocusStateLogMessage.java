/*
 * Builds the log line for a text-size update on focus change, appending the focus flag as true or
 * false.
 */
package app.inapp.view;

import functions.Action;

public final class FocusStateLogMessage implements Action {
    public final boolean hasFocus;

    public FocusStateLogMessage(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    @Override
    public final Object invoke() {
        StringBuilder nStringBuilder = new StringBuilder();
        nStringBuilder.append("InApp_9.3.0_ViewEngineUtils updateTextSizeOnFocusChange() : hasFocus:");
        nStringBuilder.append(this.hasFocus);
        return nStringBuilder.toString();
    }
}
