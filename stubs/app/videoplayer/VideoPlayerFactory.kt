// Stand-in for the player creation of the Flutter video-player plug-in (no registry serves the
// plug-in).
package app.videoplayer

import androidx.media3.exoplayer.ExoPlayer

/** How the video-player plug-in gets its players. */
object VideoPlayerFactory {

    /** Gives a new player. */
    fun interface PlayerSupplier {
        fun get(): ExoPlayer
    }
}
