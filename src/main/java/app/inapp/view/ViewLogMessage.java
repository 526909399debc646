/*
 * Builds one of two log texts, each starting with the native engine's tag. The code given at
 * construction picks which one.
 */
package app.inapp.view;

import functions.Action;

public final class ViewLogMessage implements Action {
    public final int type;
    public final NativeViewEngine engine;

    public ViewLogMessage(NativeViewEngine engine, int nCode) {
        this.type = nCode;
        this.engine = engine;
    }

    @Override
    public final Object invoke() {
        // Type 0 gives only the alignCloseButton() prefix. Every other value, for example 1 or 5,
        // gives only the createInApp() prefix, with nothing after either.
        switch (this.type) {
            case 0:
                StringBuilder alignMessage = new StringBuilder();
                alignMessage.append(this.engine.tag);
                alignMessage.append(" alignCloseButton() : ");
                return alignMessage.toString();
            default:
                StringBuilder createMessage = new StringBuilder();
                createMessage.append(this.engine.tag);
                createMessage.append(" createInApp() : ");
                return createMessage.toString();
        }
    }
}
