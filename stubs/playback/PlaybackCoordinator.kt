// Stand-in for the media-source event forwarding of Media3 ExoPlayer as the app bundled it (its
// internal members are not public in the served artifact). Called members only.
package playback

class PlaybackCoordinator(@JvmField val eventListener: EventListener) {

    /** Receives load events of a media period. */
    fun interface EventListener {
        fun onEvent(windowIndex: Int, periodId: Any?, loadInfo: Any?)
    }

    /** Forwards the events of one source to [outer]'s listener. */
    inner class EventForwarder {
        @JvmField val outer: PlaybackCoordinator = this@PlaybackCoordinator
    }
}
