package app.text

/** Small string tests. */
object StringMatches {

    /**
     * Whether [text] matches [pattern]: a pattern ending in `*` matches every text that starts
     * with what comes before it; any other pattern matches the same text or a text that starts
     * with it followed by a dot (a package and what is under it).
     */
    @JvmStatic
    fun matches(text: String, pattern: String): Boolean =
        if (pattern.endsWith("*")) text.startsWith(pattern.dropLast(1))
        else text == pattern || text.startsWith("$pattern.")

    @JvmStatic
    fun endsWith(text: String?, suffix: String): Boolean = text != null && text.endsWith(suffix)
}
