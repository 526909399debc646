package app.callbacks

/** Turns a Pigeon reply into the outcome of the call. */
internal object PigeonReplies {

    /**
     * `[code, message, details]` is a failure, any other list a success; anything else means the
     * channel did not answer.
     */
    fun toResult(reply: Any?): Result<Any?> =
        if (reply is List<*>) {
            if (reply.size > 1) {
                Result.failure(IllegalStateException("${reply[0]}: ${reply[1]} (${reply[2]})"))
            } else {
                Result.success(Unit)
            }
        } else {
            Result.failure(IllegalStateException("Unable to establish connection on channel."))
        }
}
