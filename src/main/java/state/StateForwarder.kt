package state

/**
 * Passes state updates on to the [Dispatcher] of its owner, reached through [callback]
 * (`callback.this$0.dispatcher`, the form of an inner callback of the owner).
 */
class StateForwarder(@JvmField val callback: Callback) {

    /** Receives the state updates. */
    fun interface Dispatcher {
        fun dispatch(update: StateUpdate)
    }

    /** The owner that holds the [dispatcher]. */
    class Owner(@JvmField val dispatcher: Dispatcher)

    /** The callback of an [Owner]. */
    class Callback(@JvmField val `this$0`: Owner)
}
