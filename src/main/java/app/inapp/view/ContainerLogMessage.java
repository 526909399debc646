/*
 * Builds one of two log texts, each starting with the native engine's tag. The type given at
 * construction picks which one.
 */
package app.inapp.view;

import functions.Action;

public final class ContainerLogMessage implements Action {
    public final int type;
    public final NativeViewEngine engine;

    public ContainerLogMessage(NativeViewEngine engine, int type) {
        this.type = type;
        this.engine = engine;
    }

    @Override
    public final Object invoke() {
        // Type 0 gives the text for starting to create the primary container. Any other value, for
        // example 1 or 7, gives the text for a completed in-app creation.
        switch (this.type) {
            case 0:
                StringBuilder startMessage = new StringBuilder();
                startMessage.append(this.engine.tag);
                startMessage.append(" createPrimaryContainer() : will create primary container");
                return startMessage.toString();
            default:
                StringBuilder completeMessage = new StringBuilder();
                completeMessage.append(this.engine.tag);
                completeMessage.append(" createInApp() : InApp creation complete, returning created view.");
                return completeMessage.toString();
        }
    }
}
