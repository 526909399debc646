// Stand-in for the reply types of the Flutter analytics plug-in's channel (no registry serves the
// plug-in).
package app.bridge2

/** The reply to a call that returns no value. */
interface VoidReply {
    fun success()
    fun error(error: Throwable)
}

/** The reply to a call that returns a value. */
interface ResultReply {
    fun success(result: Any?)
    fun error(error: Throwable)
}
