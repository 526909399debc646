package utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Time values as the backend expects them. */
object TimeUtils {
    /** The current time in UTC, in ISO 8601 form with milliseconds. */
    @JvmStatic
    fun currentTimeString(): String {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(Date())
    }
}
