package app.inapp4

/** Wraps the user-state data an in-app user-state observer is told of, for its log lines. */
class InAppStateProvider {

    /** The user-state [data] of one change. */
    class State(@JvmField val data: Any?) {
        override fun toString(): String = "State(data=$data)"
    }

    companion object {
        @JvmStatic
        fun stateFor(data: Any?): State = State(data)
    }
}
