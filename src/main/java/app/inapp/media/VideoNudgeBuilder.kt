/*
 * Builds a video nudge. createView fetches the campaign's video file and sizes an InAppView player
 * to the nudge width, keeping the video's aspect ratio. It lays play, pause and sound buttons over
 * the player, and adds expand and minimise controls when a display size is given. The prepared
 * callback keeps the MediaPlayer, starts playback and shows the controls with auto-hide, while
 * completion and clicks swap the play and pause icons. applyVolume sets the player's volume from
 * audioController's mute flag once the player exists.
 */
package app.inapp.media

import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import app.inapp.exceptions.DownloadException
import app.inapp.view.ViewEngineUtils
import app.model.ContainerDimensions
import app.session.DisplaySize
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

    /** Assigned once the video is prepared; applyVolume does nothing before that. */
    private lateinit var mediaPlayer: MediaPlayer
    @JvmField
    val audioController = InAppView(context.androidContext, context.sdkInstance)
    private val mediaController = InAppFileManager(context.androidContext, context.sdkInstance)
    @JvmField
    val videoTag = "InApp_9.3.0_VideoNudgeBuilder"
    /**
     * The cast runs during construction, so the widget's payload must be a WidgetPayload or
     * ClassCastException is thrown.
     */
    private val payload = inAppWidget.payload as WidgetPayload

    override fun getTag(): String = videoTag

    fun applyVolume() {
        if (!::mediaPlayer.isInitialized) return
        val isMuted = audioController.isMuted
        sdkInstance.logger.log(message = { "$videoTag muted : $isMuted" })
        // Volume is all or nothing: 0 on both channels when muted, full on both otherwise.
        if (isMuted) mediaPlayer.setVolume(0f, 0f)
        else (mediaPlayer.setVolume(1f, 1f))
        sdkInstance.logger.log(message = { "$videoTag volume set to 0 :$isMuted" })
    }

    /**
     * The video widget: the video (downloaded for the campaign) plays in a frame with its controls
     * over it (pause and play, mute and unmute, and, for a resizeable nudge in [displaySize],
     * expand and minimise), shown for a while on a click and after the video ends.
     * [primaryContainer] is the in-app's view: it is resized as the nudge expands or minimises and
     * removed when the video cannot play.
     */
    fun createView(primaryContainer: RelativeLayout, displaySize: DisplaySize?): FrameLayout {
        sdkInstance.logger.log(message = VideoLogMessage(this, 0))
        val androidContext = context.androidContext
        // A missing file ends creation with DownloadException before any view is made.
        val file = mediaController.getVideo(payload.url, context.payloadInfo.campaignId)
            ?: throw DownloadException("Video Download failure")
        // Dimensions from the payload take priority; otherwise they are read from the file's
        // metadata, where a missing width or height makes !! throw. The finally block releases the
        // retriever on both paths.
        val dimensions = payload.dimension ?: MediaMetadataRetriever().run {
            try {
                setDataSource(file.absolutePath)
                ContainerDimensions(
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!.toInt(),
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!.toInt()
                )
            } finally {
                release()
            }
        }
        // The media takes the width of the nudge at its display size, keeping the video's shape.
        val style = context.payloadInfo.nudgeSpec.style
        val size = if (displaySize == DisplaySize.FULLSCREEN) ViewEngineUtils.fullScreenDimensions(context.containerSpec, style) else ViewEngineUtils.styleDimensions(context.containerSpec.dimensions, style)
        // For example, a width of 720 and a 1920x1080 video give 720 * 1080 / 1920 = 405.
        size.height = size.width * dimensions.height / dimensions.width
        val frame = FrameLayout(androidContext)
        frame.addView(audioController, FrameLayout.LayoutParams(size.width, size.height, Gravity.CENTER))
        audioController.setVideoURI(Uri.fromFile(file))
        val controls = FrameLayout(androidContext)
        // The controls layer fills the frame and is added after the player, so FrameLayout draws
        // it on top.
        frame.addView(controls, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        sdkInstance.logger.log(message = VideoLogMessage(this, 1))
        val pause = createControllerButton(Gravity.CENTER, android.R.drawable.ic_media_pause)
        val play = createControllerButton(Gravity.CENTER, android.R.drawable.ic_media_play)
        // Only pause shows at first, because playback starts by itself once the player is
        // prepared.
        play.visibility = View.GONE
        pause.setOnClickListener {
            PauseClickListener(this).onClick(it)
            pause.visibility = View.GONE
            play.visibility = View.VISIBLE
        }
        play.setOnClickListener {
            audioController.start()
            play.visibility = View.GONE
            pause.visibility = View.VISIBLE
        }
        val soundOff = createControllerButton(Gravity.TOP or Gravity.END, android.R.drawable.ic_lock_silent_mode)
        val soundOn = createControllerButton(Gravity.TOP or Gravity.END, android.R.drawable.ic_lock_silent_mode_off)
        soundOn.setOnClickListener(MuteClickListener(this, soundOff, soundOn))
        soundOff.setOnClickListener(UnmuteClickListener(this, soundOff, soundOn))
        // soundOff is passed as volumeOn, so it is the icon shown while muted.
        setIconVisibility(audioController.isMuted, soundOff, soundOn)
        for (button in listOf(pause, play, soundOff, soundOn)) controls.addView(button)
        // The expand and minimise buttons go into the same controls layer, so they hide and show
        // with the other buttons.
        if (displaySize != null) setupControls(primaryContainer, frame, dimensions, displaySize, controls, audioController)
        audioController.setOnClickListener(VideoShowClickListener(this, controls))
        // mediaPlayer is assigned only here, which is why applyVolume checks isInitialized.
        audioController.setOnPreparedListener { player ->
            mediaPlayer = player
            audioController.onMediaPlayerReady(player)
            audioController.start()
            showController(controls, true)
        }
        audioController.setOnCompletionListener { player ->
            VideoCompletionListener(this, controls).onCompletion(player)
            pause.visibility = View.GONE
            play.visibility = View.VISIBLE
        }
        audioController.setOnErrorListener(VideoErrorListener(this, primaryContainer))
        // Controls start hidden; showController fades them in once the video is prepared.
        controls.visibility = View.GONE
        return frame
    }

}
