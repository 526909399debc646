package text

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** String helpers of the SDK. */
object StringUtils {

    /** True for null, empty or whitespace-only text. */
    @JvmStatic
    fun isBlank(text: CharSequence?): Boolean = text == null || text.isBlank()

    /**
     * Parses [text] as a date with [pattern], or, when the pattern is null, as an ISO-8601 date-time
     * or date in UTC. Null when the text is no such date.
     */
    @JvmStatic
    fun parse(text: String, pattern: String?): Date? {
        val patterns = if (pattern != null) listOf(pattern) else ISO_PATTERNS
        for (candidate in patterns) {
            val format = SimpleDateFormat(candidate, Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            format.isLenient = false
            try {
                val position = java.text.ParsePosition(0)
                val date = format.parse(text, position)
                if (date != null && position.index == text.length) return date
            } catch (e: ParseException) {
                // Tries the next pattern.
            }
        }
        return null
    }

    private val ISO_PATTERNS = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd"
    )
}
