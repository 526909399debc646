/*
 * On each animation frame, sizes a FrameLayout, its parent and the in-app container linearly from
 * startSize to endSize by the interpolated fraction. Width follows the interpolated value in all
 * three. Height does so in all three only for FULLSCREEN; otherwise the parent and the container
 * wrap their content, and only the frame takes the pixel height.
 */
package app.inapp.media

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import app.session.DisplaySize
import app.model.ContainerDimensions

internal class ResizeAnimationListener(
    private val builder: NudgeBuilder,
    private val container: RelativeLayout,
    private val layout: FrameLayout,
    private val startSize: ContainerDimensions,
    private val endSize: ContainerDimensions,
    private val state: DisplaySize
) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedFraction
        builder.sdkInstance.logger.log(message = {
            "${builder.tag}\t" +
                    ":AnimatorUpdateListener : onAnimationUpdate() : animated value: $value will resize to $state"
        })
        // For example, start 400x300, end 800x600 and a fraction of 0.25 give 500x375.
        val x = (startSize.width + ((endSize.width - startSize.width) * value)).toInt()
        val y = (startSize.height + ((endSize.height - startSize.height) * value)).toInt()
        builder.sdkInstance.logger.log(message = { "" + "${builder.tag}\t" + ":AnimatorUpdateListener : onAnimationUpdate():x : $x, y sized $y" })
        // Writes fields on the existing params objects in place; layout.parent must be a View for
        // the cast below.
        layout.layoutParams.width = x
        layout.layoutParams.height = y
        with(layout.parent as View) {
            layoutParams.width = x
            if (state == DisplaySize.FULLSCREEN) layoutParams.height = y
            else layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        with(container) {
            layoutParams.width = x
            if (state == DisplaySize.FULLSCREEN) layoutParams.height = y
            else layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        builder.sdkInstance.logger.log(message = {
            "${builder.tag}\t" +
                    ":AnimatorUpdateListener : onAnimationUpdate() : animated value: $value. " +
                    "Value set. $state"
        })
    }
}
