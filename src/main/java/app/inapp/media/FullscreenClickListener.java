/*
 * A click listener that holds the container, frame, dimensions and views needed to expand a nudge.
 * On each click it hands them, together with the clicked view, to a freshly built
 * NudgeBuilder.ExpandListener.
 */
package app.inapp.media;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.model.ContainerDimensions;

public final class FullscreenClickListener implements View.OnClickListener {
    public final NudgeBuilder controller;
    public final RelativeLayout container;
    public final FrameLayout frame;
    /**
     * This is passed unchanged to ExpandListener; this class never reads it itself.
     */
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
        // The animation and the icon swap are run by the builder's own listener.
        new NudgeBuilder.ExpandListener(controller, container, frame, dimension, view, image, icon).onClick(v);
    }
}
