package app.inapp.media;

import functions.Action;

public final class VideoControllerLogMessage implements Action {
    public final int kind;
    public final VideoNudgeBuilder owner;

    public VideoControllerLogMessage(VideoNudgeBuilder owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        String message;
        switch (kind) {
            case 0:
                // Each message starts with a space because it is appended directly after videoTag.
                // Kind 0 is the only failure text.
                message = " unable to fetch video dimensions";
                break;
            default:
                message = " getVideoController() : completed";
                break;
        }
        StringBuilder builder = new StringBuilder();
        return builder.append(owner.videoTag).append(message).toString();
    }
}
