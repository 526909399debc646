package app.inapp.model

/**
 * The in-app display state that the minimum delay between two in-apps is checked against, all
 * times in seconds: the [globalDelay] between two in-apps, when the last one was shown
 * ([lastShowAt]) and the [currentTime].
 */
class DelayState(
    @JvmField val globalDelay: Long,
    @JvmField val lastShowAt: Long,
    @JvmField val currentTime: Long
) {
    override fun toString(): String =
        "DelayState(globalDelay=$globalDelay, lastShowAt=$lastShowAt, currentTime=$currentTime)"
}
