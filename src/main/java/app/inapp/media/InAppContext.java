package app.inapp.media;

import model.RenderContext;

/**
 * Holds a single render context, fixed at construction because the field is final.
 */
public class InAppContext {
    public final RenderContext context;

    public InAppContext(RenderContext context) {
        this.context = context;
    }
}
