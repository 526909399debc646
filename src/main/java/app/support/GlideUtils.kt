package app.support

import android.content.Context
import android.widget.ImageView
import app.inapp.model.BorderSpec
import app.inapp.widget.RoundedBorderTransformation
import app.model.SdkInstance
import com.bumptech.glide.Glide

/** Image loading for in-apps through Glide, which the app may or may not bundle. */
object GlideUtils {

    /** Whether Glide is on the app's class path. */
    @JvmStatic
    fun isGlideAvailable(): Boolean = try {
        Class.forName("com.bumptech.glide.Glide")
        true
    } catch (t: Throwable) {
        false
    }

    /** Whether in-apps are on for [sdkInstance] (remote config). */
    @JvmStatic
    fun isInAppEnabled(context: Context, sdkInstance: SdkInstance): Boolean =
        sdkInstance.remoteConfig.inAppConfig.isEnabled

    /**
     * Loads [source] into [imageView] on the main thread: a GIF file as an animated GIF, anything
     * else (a bitmap or a file) as a bitmap with the rounded corners and border of [border] (dp,
     * scaled by [density]).
     */
    @JvmStatic
    fun loadImage(
        density: Float,
        border: BorderSpec?,
        context: Context,
        imageView: ImageView,
        sdkInstance: SdkInstance,
        source: Any,
        isGif: Boolean
    ) {
        imageView.post {
            try {
                val manager = Glide.with(context)
                if (isGif) {
                    manager.asGif().load(source).into(imageView)
                } else {
                    manager.asBitmap().load(source).transform(RoundedBorderTransformation(border, density)).into(imageView)
                }
            } catch (t: Throwable) {
                sdkInstance.logger.log(1, t) { "GlideUtils loadImage() : " }
            }
        }
    }
}
