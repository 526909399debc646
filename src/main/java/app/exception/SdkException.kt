package app.exception

/** Thrown to the app when a public call cannot run, for example with no instance for the app id. */
class SdkException(message: String) : Exception(message)
