package app.logging.messages

/** The owner of a repository's log texts: [tag] (also [logTag]) is their prefix. */
class LogContext(@JvmField val tag: String) {
    val logTag: String get() = tag
}
