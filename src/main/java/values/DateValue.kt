package values

import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime
import model.FilterValueType

/**
 * A date of a filter or an attribute, in UTC. An [FilterValueType.ABSOLUTE] value is an ISO-8601
 * instant ("2024-05-01T10:00:00Z"), date-time ("2024-05-01T10:00:00") or date ("2024-05-01"), or
 * epoch milliseconds; a [FilterValueType.RELATIVE] value is a whole number of days from now
 * (negative for the past).
 */
class DateValue(private val value: String, private val valueType: FilterValueType) {

    fun asDateTime(): LocalDateTime {
        val utc = TimeZone.UTC
        if (valueType == FilterValueType.RELATIVE) {
            return Clock.System.now().plus(value.trim().toDouble().toLong(), DateTimeUnit.DAY, utc).toLocalDateTime(utc)
        }
        val text = value.trim()
        text.toLongOrNull()?.let { return Instant.fromEpochMilliseconds(it).toLocalDateTime(utc) }
        return try {
            Instant.parse(text).toLocalDateTime(utc)
        } catch (e: IllegalArgumentException) {
            try {
                LocalDateTime.parse(text)
            } catch (e: IllegalArgumentException) {
                LocalDate.parse(text).atStartOfDayIn(utc).toLocalDateTime(utc)
            }
        }
    }

    /** True when this date lies from [start] to [end], both included. */
    fun isBetween(start: LocalDateTime, end: LocalDateTime): Boolean {
        val dateTime = asDateTime()
        return dateTime >= start && dateTime <= end
    }

    /** True when this date falls on the calendar day of [other]. */
    fun isEqualsTo(other: LocalDateTime): Boolean = asDateTime().date == other.date

    override fun toString(): String = "DateValue(value='$value', valueType=$valueType)"
}
