package exceptions

/** Thrown when a call needs the SDK or its API calls, and they are disabled. */
class SdkDisabledException(message: String) : Exception(message)
