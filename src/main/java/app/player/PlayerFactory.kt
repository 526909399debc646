package app.player

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSource
import com.google.common.base.Supplier

/** Builds players. */
object PlayerFactory {

    /**
     * Builds one player for [context]; [sourceFactorySupplier], when set, gives the factory of
     * the player's media sources. A builder builds once.
     */
    class Builder(private val context: Context) {

        @JvmField
        var built = false

        @JvmField
        var sourceFactorySupplier: Supplier<MediaSource.Factory>? = null

        fun build(): ExoPlayer {
            check(!built) { "The player was already built" }
            built = true
            val builder = ExoPlayer.Builder(context)
            sourceFactorySupplier?.let { builder.setMediaSourceFactory(it.get()) }
            return builder.build()
        }
    }
}
