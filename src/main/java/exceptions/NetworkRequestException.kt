package exceptions

/** A call to the SDK's backend failed: no connection, or no usable answer. */
class NetworkRequestException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
