package app.inapp.media

import android.media.MediaPlayer
import app.inapp.model.InAppWidgetModel
import app.inapp.model.RenderContext
import app.inapp.payload.WidgetPayload
import app.inapp.view.InAppView
import app.inapp3.InAppFileManager

internal class VideoNudgeBuilder(
    context: RenderContext,
    @JvmField val inAppWidget: InAppWidgetModel,
) :
    NudgeBuilder(context) {

    /**
     * Must be assigned before applyVolume runs. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mediaPlayer: MediaPlayer
    @JvmField
    val audioController = InAppView(context.androidContext, context.sdkInstance)
    private val mediaController = InAppFileManager(context.androidContext, context.sdkInstance)
    @JvmField
    val tag2 = "InApp_9.3.0_VideoNudgeBuilder"
    private val payload = inAppWidget.payload as WidgetPayload

    override fun getTag(): String = tag2

    fun applyVolume() {
        val isMuted = audioController.isMuted
        sdkInstance.logger.log(message = { "$tag2 muted : $isMuted" })
        // Muted silences both the left and right channels. Unmuted restores both to full volume
        // (1f).
        if (isMuted) mediaPlayer.setVolume(0f, 0f)
        else (mediaPlayer.setVolume(1f, 1f))
        sdkInstance.logger.log(message = { "$tag2 volume set to 0 :$isMuted" })
    }

}
