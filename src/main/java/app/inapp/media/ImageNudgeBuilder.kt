/*
 * Defers loading a nudge's image until the nudge first reaches FULLSCREEN. On each display-size
 * change it runs the base handling, then loads imageFile into imageView with the style's border
 * and the render density, once only and only when a file is present.
 */
package app.inapp.media

import android.widget.ImageView
import app.inapp.model.RenderContext
import app.inapp.style.ImageStyle
import app.inapp4.InAppUtils
import app.session.DisplaySize
import java.io.File

internal class ImageNudgeBuilder(
    context: RenderContext,
    private val imageView: ImageView,
    private val imageFile: File?,
    private val imageStyle: ImageStyle
) :
    NudgeBuilder(context) {
    @JvmField
    val imageTag = "InApp_9.3.0_ImageNudgeBuilder"
    /**
     * Cleared before the load, so later returns to full screen do not load the image again.
     */
    private var pending = true

    override fun onStateChanged(displaySize: DisplaySize) {
        super.onStateChanged(displaySize)
        sdkInstance.logger.log(message = { "$imageTag: onStateChanged() :" })
        if (pending && displaySize == DisplaySize.FULLSCREEN && imageFile != null) {
            sdkInstance.logger.log(message = { "$imageTag: onStateChanged() : Will animate." })
            pending = false
            InAppUtils.loadImage(
                sdkInstance, context.androidContext, imageView, imageFile,
                imageStyle.border, context.density
            )
        }
    }
}
