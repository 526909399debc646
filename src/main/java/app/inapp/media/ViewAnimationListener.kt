/*
 * Resizes the media view on each animation frame through builder.resizeView. It moves between the
 * minimised startSize and the full-screen endSize that createTransitionAnimator passes in.
 */
package app.inapp.media

import android.animation.ValueAnimator
import android.view.View
import app.model.ContainerDimensions
import app.session.DisplaySize

internal class ViewAnimationListener(
    private val state: DisplaySize,
    private val builder: NudgeBuilder,
    private val view: View,
    private val startSize: ContainerDimensions,
    private val endSize: ContainerDimensions
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (state) {
            // The MINIMISED branch swaps the sizes, so the view shrinks from endSize to startSize
            // as the fraction grows.
            DisplaySize.FULLSCREEN -> builder.resizeView(
                view, startSize,
                endSize, animation.animatedFraction
            )

            DisplaySize.MINIMISED -> builder.resizeView(
                view, endSize,
                startSize, animation.animatedFraction
            )
        }
    }
}
