package converters

/**
 * Turns an attribute value that arrived as text back into its typed form: "true"/"false" become a
 * Boolean, whole numbers a Long, other numbers a Double; anything else stays the String.
 */
object ValueConverter {

    @JvmStatic
    fun convert(value: String): Any {
        val trimmed = value.trim()
        if (trimmed.equals("true", ignoreCase = true)) return true
        if (trimmed.equals("false", ignoreCase = true)) return false
        trimmed.toLongOrNull()?.let { return it }
        trimmed.toDoubleOrNull()?.let { if (!it.isNaN() && !it.isInfinite()) return it }
        return value
    }
}
