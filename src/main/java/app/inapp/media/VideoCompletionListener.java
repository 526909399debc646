/*
 * Handles the end of video playback. It logs, pauses the audio controller, rewinds its position to
 * zero, and shows the controller in the stored frame with false, whereas the show click listeners
 * pass true.
 */
package app.inapp.media;

import android.media.MediaPlayer;
import android.widget.FrameLayout;

import playback.ImageTask2;
import app.inapp.view.InAppView;
import app.sdk.internal.DraveTorMessage;
import app.logger.Logger2;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final VideoNudgeBuilder owner;
    public final FrameLayout container;

    public VideoCompletionListener(VideoNudgeBuilder owner, FrameLayout container) {
        this.owner = owner;
        this.container = container;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        VideoNudgeBuilder builder = this.owner;
        // Two log calls go out: one through the builder's SDK instance logger and one through the
        // audio controller's own logger.
        Logger2.log(builder.context.sdkInstance.logger, 0,
                null, null,
                new DraveTorMessage(builder, 26), 7);
        InAppView audio = builder.audioController;
        // Pausing comes before the position reset, so the controller is stopped when its position
        // is set back.
        audio.pause();
        Logger2.log(audio.sdkInstance.logger, 0,
                null, null,
                new ImageTask2(audio, 3), 7);
        // rewind to the start once playback has finished
        audio.position = 0;
        // This passes false where VideoShowClickListener passes true for the same container type.
        builder.showController(container, false);
    }
}
