package jsoncodec

/**
 * A JSON reader as its error helpers see it: the position it has read to, and how it reports
 * malformed input (a [JsonDecodingException] naming the position, with a hint when there is one).
 */
abstract class LogContext {
    abstract val currentPosition: Int

    fun fail(position: Int, message: String, hint: String = ""): Nothing {
        val text = "Unexpected JSON token at offset $position: $message" + if (hint.isEmpty()) "" else "\n$hint"
        throw JsonDecodingException(text)
    }

    companion object {
        /** [fail] with the defaults a caller left out as bits: 2 position (then the current one), 4 hint. */
        @JvmStatic
        fun failWithDefaults(context: LogContext, message: String, position: Int, hint: String, mask: Int): Nothing =
            context.fail(if (mask and 2 != 0) context.currentPosition else position, message, if (mask and 4 != 0) "" else hint)
    }
}
