// Stand-in for Media3's video renderer event dispatcher: the listener chain that a posted decoder
// event reaches (the served VideoRendererEventListener.EventDispatcher keeps its listener private).
package video

class VideoEventDispatcher(@JvmField val listener: Listener) {

    /** The posted listener; [outer] holds the app's event listener. */
    class Listener(@JvmField val outer: Outer)

    class Outer(@JvmField val eventListener: EventListener)

    fun interface EventListener {
        fun onMessage(message: String)
    }
}
