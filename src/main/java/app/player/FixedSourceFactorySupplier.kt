package app.player

import androidx.media3.exoplayer.source.MediaSource
import com.google.common.base.Supplier

/** Always gives the same media-source factory. */
class FixedSourceFactorySupplier(private val factory: MediaSource.Factory) : Supplier<MediaSource.Factory> {
    override fun get(): MediaSource.Factory = factory
}
