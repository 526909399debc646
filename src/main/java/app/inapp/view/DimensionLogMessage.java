/*
 * Builds one of two log texts, each starting with the native engine's tag. The kind given at
 * construction picks which one.
 */
package app.inapp.view;

import functions.Action;

public final class DimensionLogMessage implements Action {
    public final int type;
    public final NativeViewEngine engine;

    public DimensionLogMessage(NativeViewEngine engine, int kind) {
        this.type = kind;
        this.engine = engine;
    }

    @Override
    public final Object invoke() {
        // Kind 0 gives only the createContainer() prefix with nothing after it. Every other kind,
        // for example 1, gives the text for setting the primary container's dimensions.
        switch (this.type) {
            case 0:
                StringBuilder containerMessage = new StringBuilder();
                containerMessage.append(this.engine.tag);
                containerMessage.append(" createContainer() : ");
                return containerMessage.toString();
            default:
                StringBuilder dimensionMessage = new StringBuilder();
                dimensionMessage.append(this.engine.tag);
                dimensionMessage.append(" setPrimaryContainerDimensions() : will set dimensions");
                return dimensionMessage.toString();
        }
    }
}
