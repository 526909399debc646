package app.inapp4

/** The in-app meta sync failed: the backend refused it or its answer could not be read. */
class MetaSyncException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)

/** An in-app call to the backend could not be made (no network, no answer). */
class NetworkException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)

/** An in-app needed the current activity while none was resumed. */
class CurrentActivityNullException(message: String) : Exception(message)
