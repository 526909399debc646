/*
 * On each click, asks a VideoNudgeBuilder to show its controller inside the stored frame, passing
 * true; the clicked view is ignored.
 */
package app.inapp.media;

import android.view.View;
import android.widget.FrameLayout;

public final class VideoShowClickListener implements View.OnClickListener {
    public final VideoNudgeBuilder owner;
    public final FrameLayout container;

    public VideoShowClickListener(VideoNudgeBuilder owner, FrameLayout container) {
        this.owner = owner;
        this.container = container;
    }

    @Override
    public final void onClick(View v) {
        owner.showController(this.container, true);
    }
}
