package app.reply

/** Receives the reply to a channel call: a one-element list, or a three-element error list. */
fun interface ReplyCallback {
    fun reply(reply: List<Any?>)
}

/** A success reply carrying [value]. */
fun toSuccessReply(value: Any?): List<Any?> = listOf(value)

/** An error reply: the error's class name, its message and its cause. */
fun toErrorReply(error: Throwable): List<Any?> =
    listOf(error.javaClass.simpleName, error.message, error.cause?.toString())
