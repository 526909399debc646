// Stand-in for the reply of the Flutter authentication plug-in's channel (no registry serves the
// plug-in): a result is sent as a list that starts with the value, an error as the error's list.
package app.auth

/** Replies to one call of the authentication plug-in's channel. */
class AuthReply(@JvmField val reply: Sender, @JvmField val wrapped: MutableList<Any?> = ArrayList()) {

    /** Sends one encoded reply back to the caller. */
    fun interface Sender {
        fun send(value: Any?)
    }

    /** Sends [error] as the channel's error list: code, message and details. */
    fun error(error: Throwable) {
        reply.send(AuthErrors.toList(error))
    }
}
