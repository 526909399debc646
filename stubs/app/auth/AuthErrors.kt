// Stand-in for the error mapping of the Flutter authentication plug-in (no registry serves the
// plug-in): turns an exception of the authentication service into the error the channel sends.
package app.auth

/** Errors of the authentication plug-in. */
object AuthErrors {

    /** An error with the code and details that the Dart side reads. */
    class PluginException(
        @JvmField val code: String,
        message: String?,
        @JvmField val details: Map<String, Any?> = emptyMap()
    ) : Exception(message)

    /** The error sent when a call needs a signed-in user and there is none. */
    @JvmStatic
    fun noCurrentUser(): PluginException = PluginException("NO_CURRENT_USER", "No user currently signed in.")

    /** Maps any exception to the plug-in's error; a null one gives an "unknown" error. */
    @JvmStatic
    fun fromException(exception: Throwable?): PluginException = when (exception) {
        null -> PluginException("UNKNOWN", "An unknown error occurred")
        is PluginException -> exception
        else -> PluginException("UNKNOWN", exception.message ?: exception.toString())
    }

    /** The list form of an error on the channel: code, message, details. */
    @JvmStatic
    fun toList(error: Throwable): List<Any?> {
        val mapped = fromException(error)
        return listOf(mapped.code, mapped.message, mapped.details)
    }
}
