/*
 * Builds one of two audio-mute log texts, chosen by kind, and reports the stored mute flag.
 */
package app.inapp.media;

import functions.Action;

public final class AudioMuteLogMessage implements Action {
    public final int kind;
    public final NudgeBuilder owner;
    public final boolean mute;

    public AudioMuteLogMessage(NudgeBuilder owner, boolean mute, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.mute = mute;
    }

    @Override
    public final Object invoke() {
        VideoNudgeBuilder builder;
        // Kind 0 reads the tag of any NudgeBuilder. Every other kind, negatives included, casts
        // owner to VideoNudgeBuilder, so a plain NudgeBuilder owner with a nonzero kind throws
        // ClassCastException.
        switch (kind) {
            case 0:
                return owner.tag + " handleAudioController(): isMute=" + mute;
            default:
                builder = (VideoNudgeBuilder) owner;
                return builder.videoTag + " updateVolume(): will try to update the media state to isMute=" + mute;
        }
    }
}
