/*
 * On each click, asks an ImageNudgeBuilder to show its controller inside the stored frame, passing
 * true; the clicked view is ignored.
 */
package app.inapp.media;

import android.view.View;
import android.widget.FrameLayout;

public final class ShowOnClickListener implements View.OnClickListener {
    public final ImageNudgeBuilder host;
    public final FrameLayout container;

    public ShowOnClickListener(ImageNudgeBuilder host, FrameLayout container) {
        this.host = host;
        this.container = container;
    }

    @Override
    public final void onClick(View view) {
        host.showController(this.container, true);
    }
}
