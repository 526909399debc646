package app.inapp.model

/**
 * The in-app display state at one moment, as the state log prints it: the least time between two
 * in-apps ([globalDelay]), when the last in-app showed ([lastShowAt]) and the time now
 * ([currentTime]), all in seconds.
 */
class DelayState(
    @JvmField val globalDelay: Long,
    @JvmField val lastShowAt: Long,
    @JvmField val currentTime: Long
) {
    override fun toString(): String =
        "DelayState(globalDelay=$globalDelay, lastShowAt=$lastShowAt, currentTime=$currentTime)"
}
