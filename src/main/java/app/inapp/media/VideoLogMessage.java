/*
 * Builds one of two video log texts, prefixed with the owner's video tag.
 */
package app.inapp.media;

import functions.Action;

public final class VideoLogMessage implements Action {
    public final int kind;
    public final VideoNudgeBuilder owner;

    public VideoLogMessage(VideoNudgeBuilder owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        // Kind 0 reports the widget being created through its toString, read at invoke time. Every
        // other kind gives the controller-creation text.
        switch (kind) {
            case 0:
                StringBuilder builder = new StringBuilder();
                return builder.append(owner.videoTag)
                        .append(" createView() : Will create video widget: ")
                        .append(owner.inAppWidget)
                        .toString();
            default:
                // The name builder is in scope from case 0 because switch cases share one scope,
                // but it is not assigned on this path, so it must be assigned again here.
                builder = new StringBuilder();
                return builder.append(owner.videoTag)
                        .append(" getVideoController() : Will create video controller")
                        .toString();
        }
    }
}
