package app.inapp.media;

import android.animation.AnimatorSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.session.DisplaySize;
import app.model.ContainerDimensions;

public final class FullscreenClickListener implements View.OnClickListener {
    public final NudgeBuilder controller;
    public final RelativeLayout container;
    public final FrameLayout frame;
    public final ContainerDimensions dimension;
    public final View view;
    public final ImageView image;
    public final ImageView icon;

    public FullscreenClickListener(NudgeBuilder controller, RelativeLayout container,
                                   FrameLayout frame, ContainerDimensions dimension,
                                   View view, ImageView image, ImageView icon) {
        this.controller = controller;
        this.container = container;
        this.frame = frame;
        this.dimension = dimension;
        this.view = view;
        this.image = image;
        this.icon = icon;
    }

    @Override
    public final void onClick(View v) {
        DisplaySize fullscreen = DisplaySize.FULLSCREEN;
        AnimatorSet animator = controller.createTransitionAnimator(
                container, frame, dimension, fullscreen, view);
        // The listener is attached before start so it receives the animation's start and end
        // callbacks.
        animator.addListener(new NudgeBuilder.ExpandListener(
                controller, container, frame, image, icon, animator, view));
        animator.start();
        // The state becomes FULLSCREEN right after start, not when the animation ends, so it
        // reports the target size while the animation runs.
        controller.state = fullscreen;
    }
}
