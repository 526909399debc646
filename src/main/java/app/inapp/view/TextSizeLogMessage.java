/*
 * Builds the log line for the text size set on focus change. The float is appended the way Java
 * prints it, so 14 shows as 14.0.
 */
package app.inapp.view;

import functions.Action;

public final class TextSizeLogMessage implements Action {
    public final float textSize;

    public TextSizeLogMessage(float textSize) {
        this.textSize = textSize;
    }

    @Override
    public final Object invoke() {
        StringBuilder nStringBuilder = new StringBuilder();
        nStringBuilder.append("InApp_9.3.0_ViewEngineUtils updateTextSizeOnFocusChange() : size ");
        nStringBuilder.append(this.textSize);
        return nStringBuilder.toString();
    }
}
