/*
 * Builds, only when invoked, the video error log text from the builder's video tag and the
 * player's error type and extra code.
 */
package app.inapp.media;

import functions.Action;

public final class VideoErrorLogMessage implements Action {
    public final VideoNudgeBuilder owner;
    public final int errorType;
    public final int extra;

    public VideoErrorLogMessage(VideoNudgeBuilder owner, int errorType, int extra) {
        this.owner = owner;
        this.errorType = errorType;
        this.extra = extra;
    }

    @Override
    public final Object invoke() {
        StringBuilder builder = new StringBuilder();
        // For example, errorType 1 and extra 5 give the video tag followed by " createView():
        // onErrorListener(): error type:1, extra: 5".
        return builder.append(owner.videoTag)
                .append(" createView(): onErrorListener(): error type:")
                .append(errorType)
                .append(", extra: ")
                .append(extra)
                .toString();
    }
}
