package app.inapp.media;

import android.animation.AnimatorSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.session.DisplaySize;
import app.model.ContainerDimensions;

public final class MinimiseClickListener implements View.OnClickListener {
    public final NudgeBuilder controller;
    public final RelativeLayout container;
    public final FrameLayout frame;
    public final ContainerDimensions dimension;
    public final View view;
    public final ImageView image;
    public final ImageView icon;

    public MinimiseClickListener(NudgeBuilder controller, RelativeLayout container,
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
        DisplaySize minimised = DisplaySize.MINIMISED;
        AnimatorSet animator = controller.createTransitionAnimator(
                container, frame, dimension, minimised, view);
        // Attached before start so it gets the animation's callbacks; unlike ExpandListener,
        // CollapseListener is not given the frame.
        animator.addListener(new NudgeBuilder.CollapseListener(
                controller, container, image, icon, animator, view));
        animator.start();
        // The state becomes MINIMISED as soon as the animation starts, so it reports the target
        // size while the animation is still running.
        controller.state = minimised;
    }
}
