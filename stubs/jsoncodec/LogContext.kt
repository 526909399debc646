// Stand-in for the JSON library's reader (internal in the library) under its repackaged name:
// the current position and the failure that reports it.
package jsoncodec

abstract class LogContext {
    @JvmField
    var currentPosition: Int = 0

    /** Throws a decoding error at [position], with an optional [hint]. */
    fun fail(position: Int = currentPosition, message: String, hint: String = ""): Nothing {
        val hintMessage = if (hint.isEmpty()) "" else "\n$hint"
        throw JsonDecodingException("Unexpected JSON token at offset $position: $message$hintMessage")
    }

    companion object {
        /** [fail] with the defaults that [mask] selects: bit 2 the current position, bit 4 no hint. */
        @JvmStatic
        fun failWithDefaults(l: LogContext, message: String, position: Int, hint: String, mask: Int): Nothing =
            l.fail(if (mask and 2 != 0) l.currentPosition else position, message, if (mask and 4 != 0) "" else hint)
    }
}
