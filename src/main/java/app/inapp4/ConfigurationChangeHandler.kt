package app.inapp4

import app.inapp.cache.InAppCache

/**
 * Keeps what is needed to show an in-app again after a configuration change (rotation): the
 * activity and orientation it was shown in, and the in-app itself ([lastState]). One per process.
 */
class ConfigurationChangeHandler {

    /** The activity the last in-app was shown on, and its orientation (-1: unknown). */
    class ActivityState(@JvmField var activityName: String?, @JvmField var orientation: Int) {
        override fun toString(): String = "ActivityState(activityName=$activityName, orientation=$orientation)"
    }

    /** The in-app kept for re-display; [stateKey] is empty when none is kept. */
    class LastState(@JvmField var stateKey: String, @JvmField var cache: InAppCache?) {
        override fun toString(): String = "LastState(stateKey=$stateKey, cache=$cache)"
    }

    @JvmField
    val activityState = ActivityState(null, -1)

    @JvmField
    val lastState = LastState("", null)

    /** Keeps [cache] as the in-app to show again after the configuration change. */
    @Synchronized
    fun restore(cache: InAppCache) {
        lastState.stateKey = cache.stateKey
        lastState.cache = cache
    }

    /** Forgets the kept in-app and the activity it was on. */
    @Synchronized
    fun reset() {
        lastState.stateKey = ""
        lastState.cache = null
        activityState.activityName = null
        activityState.orientation = -1
    }

    /** Starts afresh (after every in-app was dismissed): the same as [reset]. */
    fun init() = reset()

    companion object {
        @Volatile
        @JvmStatic
        var instance: ConfigurationChangeHandler? = null

        /** The handler of the process, made on first use. */
        @JvmStatic
        fun instance(): ConfigurationChangeHandler =
            instance ?: synchronized(ConfigurationChangeHandler::class.java) {
                instance ?: ConfigurationChangeHandler().also { instance = it }
            }
    }
}
