package app.defaults

import app.session2.PlatformInfo

/**
 * Process-wide values that the SDK fills at start: the platform it runs on (set by every
 * initialise call, before any check).
 */
object FeatureFlags {

    @JvmStatic
    @Volatile
    var platformInfo: PlatformInfo? = null

    /** Wraps one log-data pair into the list form that the loggers print after the message. */
    @JvmStatic
    fun wrap(entry: Any?): List<Any?> = listOf(entry)
}
