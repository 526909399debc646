/*
 * Builds one of two log texts, each starting with the native engine's tag. The code given at
 * construction picks which one.
 */
package app.inapp.view;

import functions.Action;

public final class BackgroundLogMessage implements Action {
    public final int type;
    public final NativeViewEngine engine;

    public BackgroundLogMessage(NativeViewEngine engine, int nCode) {
        this.type = nCode;
        this.engine = engine;
    }

    @Override
    public final Object invoke() {
        // Code 0 gives the error text for styling a resizeable nudge. Every other value, for
        // example 1 or -3, gives the text for a completed primary container.
        switch (this.type) {
            case 0:
                StringBuilder errorMessage = new StringBuilder();
                errorMessage.append(this.engine.tag);
                errorMessage.append(" getBackgroundViewSize() : error styling resizeable nudge.");
                return errorMessage.toString();
            default:
                StringBuilder completeMessage = new StringBuilder();
                completeMessage.append(this.engine.tag);
                completeMessage.append(" createPrimaryContainer() : creation completed.");
                return completeMessage.toString();
        }
    }
}
