// Stand-in for Media3's player message (Media3 is not on the class path): the target, type and
// payload to deliver, and the processed flag.
package player

class PlayerMessage(
    @JvmField val target: Target,
    @JvmField val type: Int,
    @JvmField val payload: Any?,
) {
    @get:Synchronized
    var isCanceled: Boolean = false
        private set

    @get:Synchronized
    var isDelivered: Boolean = false
        private set

    @Synchronized
    fun cancel() {
        isCanceled = true
    }

    @Synchronized
    fun markAsProcessed(isDelivered: Boolean) {
        this.isDelivered = this.isDelivered || isDelivered
    }

    /** Receives delivered messages. */
    fun interface Target {
        @Throws(PlaybackException::class)
        fun handleMessage(messageType: Int, message: Any?)
    }
}
