/*
 * Builds one of four log texts, and only when invoked. Each kind reads the tag of a different
 * owner type and appends a payload cast to its own type.
 */
package app.inapp.media;

import app.inappmodel.InAppContainer;
import app.inapp.model.InAppWidgetModel;
import model.VideoDimensions;
import app.session.DisplaySize;
import app.inapp.widgets.BitmapLoader;
import app.inapp.widgets.ImageBuilderState;
import functions.Action;

// Lazily builds a log message; kind selects which message and owner type.
public final class InAppLogMessage implements Action {
    public final int kind;
    public final Object owner;
    public final Object payload;

    public InAppLogMessage(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        // Kind 0 needs a NudgeBuilder and a DisplaySize; kind 1 a VideoNudgeBuilder and
        // VideoDimensions; kind 2 an ImageBuilderState and an InAppWidgetModel. Kind 3 and every
        // other value need a BitmapLoader and an InAppContainer, and a mismatch throws
        // ClassCastException.
        switch (kind) {
            case 0:
                return ((NudgeBuilder) owner).tag
                        + " getResizeValueAnimator(): will try build animator according to displaySize=" + (DisplaySize) payload;
            case 1:
                return ((VideoNudgeBuilder) owner).videoTag
                        + " createView(): Video Dimension: " + ((VideoDimensions) payload).dimension;
            case 2:
                return ((ImageBuilderState) owner).tag
                        + " create() : Will create close button." + (InAppWidgetModel) payload;
            case 3:
            default:
                return ((BitmapLoader) owner).tag
                        + " create() : Image Padding: " + (InAppContainer) payload;
        }
    }
}
