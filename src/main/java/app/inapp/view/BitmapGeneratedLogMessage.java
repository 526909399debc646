/*
 * Builds the log line saying a bitmap was generated from a resource id, with the id appended as a
 * decimal number, so id 42 ends the text with resId: 42.
 */
package app.inapp.view;

import functions.Action;

public final class BitmapGeneratedLogMessage implements Action {
    public final int resId;

    public BitmapGeneratedLogMessage(int nId) {
        this.resId = nId;
    }

    @Override
    public final Object invoke() {
        StringBuilder nStringBuilder = new StringBuilder();
        nStringBuilder.append("InApp_9.3.0_ViewEngineUtils generateBitmapFromRes(): generated bitmap for resId: ");
        nStringBuilder.append(this.resId);
        return nStringBuilder.toString();
    }
}
