package sync

/** A named marker value of a lock-free state machine (compared by identity). */
class StateMarker(@JvmField val symbol: String) {
    override fun toString(): String = "<$symbol>"
}
