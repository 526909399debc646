/*
 * Builds the log text, only when invoked, saying a container's animated dimensions will be updated
 * for an animation fraction and a target display size. It is the before-update counterpart of
 * AnimatedDimensionEndLog.
 */
package app.inapp.media;

import app.session.DisplaySize;
import functions.Action;

public final class AnimatedDimensionStartLog implements Action {
    public final NudgeBuilder owner;
    public final float fraction;
    public final DisplaySize displaySize;

    public AnimatedDimensionStartLog(NudgeBuilder owner, float fraction, DisplaySize displaySize) {
        this.owner = owner;
        this.fraction = fraction;
        this.displaySize = displaySize;
    }

    @Override
    public final Object invoke() {
        // The tag comes from the owner at invoke time, not at construction.
        return owner.tag
                + " updateContainerAnimatedDimension(): will update the dimension for fraction=" + fraction
                + " and animating to displaySize: " + displaySize;
    }
}
