/*
 * Mutes the owning video builder's audio when clicked and then updates the mute and unmute icons.
 */
package app.inapp.media;

import android.view.View;
import android.widget.ImageView;

public final class MuteClickListener implements View.OnClickListener {
    public final VideoNudgeBuilder owner;
    public final ImageView muteButton;
    public final ImageView unmuteButton;

    public MuteClickListener(VideoNudgeBuilder owner, ImageView muteButton, ImageView unmuteButton) {
        this.owner = owner;
        this.muteButton = muteButton;
        this.unmuteButton = unmuteButton;
    }

    @Override
    public final void onClick(View v) {
        VideoNudgeBuilder builder = this.owner;
        // The mute flag is set first, then applyVolume runs, then the icons are updated.
        // UnmuteClickListener follows the same steps with false.
        builder.audioController.setMute(true);
        builder.applyVolume();
        builder.setIconVisibility(true, this.muteButton, this.unmuteButton);
    }
}
