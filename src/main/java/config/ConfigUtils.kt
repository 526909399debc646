package config

/**
 * Process-wide switches read by the event path, and a small helper for channel messages.
 */
object ConfigUtils {
    /** When true, tracked events no longer extend or restart the user session. */
    @JvmStatic
    @Volatile
    var skipSessionUpdate: Boolean = false

    /** A channel reply carries its value as a one-element list. */
    @JvmStatic
    fun wrapInList(value: Any?): List<Any?> = listOf(value)
}
