package app.inapp.media;

import app.inapp.model.RenderContext;
import app.model.SdkInstance;

/**
 * Holds a single render context, fixed at construction because the field is final;
 * {@code renderContext} is the same context and {@code sdkInstance} its instance.
 */
public class InAppContext {
    public final RenderContext context;
    public final RenderContext renderContext;
    public final SdkInstance sdkInstance;

    /** The log tag of this builder; builders of a kind give their own. */
    public String getTag() {
        return "InApp_9.3.0_InAppContext";
    }

    public InAppContext(RenderContext context) {
        this.context = context;
        this.renderContext = context;
        this.sdkInstance = context.sdkInstance;
    }
}
