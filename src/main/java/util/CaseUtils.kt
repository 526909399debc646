package util

/** Case handling of string filters. */
object CaseUtils {

    /** [value] itself when the comparison is case-sensitive, else its lower-case form. */
    @JvmStatic
    fun normalizeCase(value: String, caseSensitive: Boolean): String =
        if (caseSensitive) value else value.lowercase()
}
