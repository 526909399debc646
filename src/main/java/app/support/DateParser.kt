package app.support

import java.time.Instant
import java.time.OffsetDateTime
import java.time.format.DateTimeParseException
import java.util.Date

/** Parses ISO-8601 date-time strings. */
object DateParser {

    /**
     * "2024-05-01T10:15:30Z", with optional fraction, or with an offset such as "+05:30"; throws
     * [DateTimeParseException] for any other text.
     */
    @JvmStatic
    fun parseDate(text: String): Date =
        try {
            Date.from(Instant.parse(text))
        } catch (e: DateTimeParseException) {
            Date.from(OffsetDateTime.parse(text).toInstant())
        }
}
