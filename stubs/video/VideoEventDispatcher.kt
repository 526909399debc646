// Stand-in for Media3's video renderer event dispatcher (Media3 is not on the class path): the
// listener chain that a posted decoder event reaches.
package video

class VideoEventDispatcher(@JvmField val listener: Listener) {

    /** The posted listener; [outer] holds the app's event listener. */
    class Listener(@JvmField val outer: Outer)

    class Outer(@JvmField val eventListener: EventListener)

    fun interface EventListener {
        fun onMessage(message: String)
    }
}
