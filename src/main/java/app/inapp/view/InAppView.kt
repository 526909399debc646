package app.inapp.view

import android.content.Context
import android.media.MediaPlayer
import android.widget.VideoView
import app.model.SdkInstance

/**
 * The video view of a video nudge: remembers where playback stopped ([position]) so it can go
 * on from there, and whether the sound is off ([isMuted]; the media player applies it).
 */
class InAppView(context: Context, @JvmField val sdkInstance: SdkInstance) : VideoView(context) {

    @JvmField
    val tag: String = "InApp_9.3.0_InAppVideoView"

    /** Where playback stopped, in milliseconds. */
    @JvmField
    var position: Int = 0

    @JvmField
    var isMuted: Boolean = false

    private var mediaPlayer: MediaPlayer? = null

    fun setMute(mute: Boolean) {
        isMuted = mute
        val volume = if (mute) 0f else 1f
        mediaPlayer?.setVolume(volume, volume)
    }

    /** Keeps the media player of the prepared video, so the mute state can be applied to it. */
    fun onMediaPlayerReady(player: MediaPlayer) {
        sdkInstance.logger.log { "$tag onMediaPlayerReady(): currentPosition: $currentPosition" }
        mediaPlayer = player
        setMute(isMuted)
    }

    override fun start() {
        sdkInstance.logger.log { "$tag start(): currentPosition: $position" }
        if (position > 0) seekTo(position)
        super.start()
    }

    override fun pause() {
        position = currentPosition
        sdkInstance.logger.log { "$tag pause(): currentPosition: $position" }
        super.pause()
    }

    override fun onDetachedFromWindow() {
        sdkInstance.logger.log { "$tag onDetachedFromWindow(): " }
        mediaPlayer = null
        super.onDetachedFromWindow()
    }
}
