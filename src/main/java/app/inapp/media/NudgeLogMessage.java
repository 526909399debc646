/*
 * Builds one of two log texts for a NudgeBuilder, prefixed with its tag.
 */
package app.inapp.media;

import functions.Action;

public final class NudgeLogMessage implements Action {
    public final int kind;
    public final NudgeBuilder owner;

    public NudgeLogMessage(NudgeBuilder owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        // Kind 0 gives the resizeable-nudge background completion text. Every other kind,
        // including negative ones, gives the text about adding displaySize controllers.
        switch (kind) {
            case 0:
                StringBuilder builder = new StringBuilder();
                return builder.append(owner.tag)
                        .append(" handleBackgroundImageForResizeableNudge() : completed")
                        .toString();
            default:
                StringBuilder builder2 = new StringBuilder();
                return builder2.append(owner.tag)
                        .append(" addScreenControllers(): Will try to add displaySize controllers to media controller")
                        .toString();
        }
    }
}
