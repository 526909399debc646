package app.player

import androidx.media3.exoplayer.source.MediaSourceEventListener

/**
 * The media sources of a player's playlist; the load events of each source are passed on to
 * [eventListener] through that source's [EventForwarder].
 */
class SourceList(@JvmField val eventListener: MediaSourceEventListener) {

    /** Forwards the events of one source of the list. */
    inner class EventForwarder {
        val outer: SourceList get() = this@SourceList
    }
}
