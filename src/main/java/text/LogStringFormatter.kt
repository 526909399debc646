package text

/**
 * Builds a log text: appends each part to the given builder and returns the builder's text. The
 * message classes call it under several names; all do the same.
 */
object LogStringFormatter {
    @JvmStatic
    fun concat(builder: StringBuilder, vararg parts: Any?): String {
        for (part in parts) builder.append(part)
        return builder.toString()
    }

    @JvmStatic
    fun format(builder: StringBuilder, vararg parts: Any?): String = concat(builder, *parts)

    @JvmStatic
    fun join(builder: StringBuilder, vararg parts: Any?): String = concat(builder, *parts)

    @JvmStatic
    fun appendAndBuild(builder: StringBuilder, vararg parts: Any?): String = concat(builder, *parts)

    @JvmStatic
    fun appendTag(builder: StringBuilder, vararg parts: Any?): String = concat(builder, *parts)

    @JvmStatic
    fun appendToString(builder: StringBuilder, vararg parts: Any?): String = concat(builder, *parts)

    @JvmStatic
    fun build(builder: StringBuilder, vararg parts: Any?): String = concat(builder, *parts)
}
