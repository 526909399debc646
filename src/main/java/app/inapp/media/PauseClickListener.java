/*
 * On each click, pauses the owning video builder's audio controller and ignores the clicked view.
 */
package app.inapp.media;

import android.view.View;

public final class PauseClickListener implements View.OnClickListener {
    public final VideoNudgeBuilder host;

    public PauseClickListener(VideoNudgeBuilder host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        this.host.audioController.pause();
    }
}
