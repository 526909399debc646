/*
 * Handles MediaPlayer errors for a video nudge. It logs the error type and extra code, posts
 * follow-up work for the builder and container to the main thread, and reports the error as
 * handled.
 */
package app.inapp.media;

import android.media.MediaPlayer;
import android.widget.RelativeLayout;

import app.inapp.model.RenderContext;
import app.logs.DataStoreFactory;
import app.logger.Logger2;

public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final VideoNudgeBuilder owner;
    public final RelativeLayout container;

    public VideoErrorListener(VideoNudgeBuilder owner, RelativeLayout container) {
        this.owner = owner;
        this.container = container;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int errorType, int extra) {
        VideoNudgeBuilder builder = this.owner;
        RenderContext context = builder.context;
        Logger2.log(context.sdkInstance.logger, 1,
                null, null,
                new VideoErrorLogMessage(builder, errorType, extra), 6);

        // Posting to the main looper queues the work for the UI thread to run after onError
        // returns, even when the callback is already on that thread.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new DataStoreFactory(8, builder, container));
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
