/*
 * Builds the log text, only when invoked, saying a container's animated dimensions were updated
 * for an animation fraction and a target display size. The text is prefixed with the owner's tag.
 */
package app.inapp.media;

import app.session.DisplaySize;
import functions.Action;

public final class AnimatedDimensionEndLog implements Action {
    public final NudgeBuilder owner;
    public final float fraction;
    public final DisplaySize displaySize;

    public AnimatedDimensionEndLog(NudgeBuilder owner, float fraction, DisplaySize displaySize) {
        this.owner = owner;
        this.fraction = fraction;
        this.displaySize = displaySize;
    }

    @Override
    public final Object invoke() {
        // The fraction and displaySize are concatenated through their string forms, so a null
        // displaySize prints as null.
        return owner.tag
                + " updateContainerAnimatedDimension(): updated dimensions for fraction=" + fraction
                + " and animating to displaySize: " + displaySize;
    }
}
