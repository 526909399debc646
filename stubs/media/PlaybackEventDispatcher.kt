// Stand-in for the analytics collector of Media3 ExoPlayer as the app bundled it (its internal
// members are not public in the served artifact): sends playback events to its listeners.
// Called members only.
package media

class PlaybackEventDispatcher {

    /** The registered listeners; released when the player is. */
    class ListenerSet {
        @JvmField var released: Boolean = false

        fun release() {
            released = true
        }
    }

    /** The event that tells the listeners the player was released at [eventTime]. */
    class PlayerReleasedEvent(@JvmField val eventTime: Any?, @JvmField val kind: Int)

    @JvmField val listeners: ListenerSet = ListenerSet()

    /** The playback position the next event is stamped with. */
    fun currentEventTime(): Any? = System.currentTimeMillis()

    /** Sends the event [event] with the flag [eventFlag] at [eventTime] to every listener. */
    fun sendEvent(eventTime: Any?, eventFlag: Int, event: Any?) {}
}
