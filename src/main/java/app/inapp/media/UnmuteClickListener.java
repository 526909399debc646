/*
 * Unmutes the owning video builder's audio when clicked and then updates the two icons.
 */
package app.inapp.media;

import android.view.View;
import android.widget.ImageView;

public final class UnmuteClickListener implements View.OnClickListener {
    public final VideoNudgeBuilder owner;
    public final ImageView unmuteButton;
    public final ImageView muteButton;

    public UnmuteClickListener(VideoNudgeBuilder owner, ImageView unmuteButton, ImageView muteButton) {
        this.owner = owner;
        this.unmuteButton = unmuteButton;
        this.muteButton = muteButton;
    }

    @Override
    public final void onClick(View v) {
        VideoNudgeBuilder builder = this.owner;
        // The flag is cleared before applyVolume runs, and the icons are updated last.
        builder.audioController.setMute(false);
        builder.applyVolume();
        // The buttons are passed as unmute then mute, the reverse of MuteClickListener, together
        // with false instead of true.
        builder.setIconVisibility(false, this.unmuteButton, this.muteButton);
    }
}
