// Stand-in for the video asset of the Flutter video-player plug-in (no registry serves the
// plug-in): where a video comes from and the factory of its media sources.
package app.videoplayer

import android.content.Context
import androidx.media3.exoplayer.source.MediaSource

/** A video to play, from [assetUrl]. */
abstract class MediaAsset(@JvmField val assetUrl: String?) {

    /** The factory of the media sources that play this asset. */
    abstract fun createMediaSourceFactory(context: Context): MediaSource.Factory
}
