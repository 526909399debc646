/*
 * Decides whether a date attribute satisfies a campaign filter by turning the tracked text and the
 * filter text into DateValue objects and comparing them. The tracked value is always parsed as
 * ABSOLUTE, while filter values use the filter's own valueType. A missing value type rejects the
 * filter at once. A missing filter value allows only the presence and "now" checks. Comparisons
 * against the current time read the system clock in UTC at the moment of the call.
 */
package app.filter

import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonPrimitive
import logging.ConditionLog
import model.CampaignAttributeFilter
import model.FilterValueType
import values.DateValue

internal class DateConditionEvaluator : ConditionEvaluator {

    override fun evaluate(campaignAttributeFilter: CampaignAttributeFilter, attributeValue: JsonElement): Boolean {
        ConditionLog.log { "ConditionEvaluator_DateEvaluator evaluate(): $attributeValue" }

        val dateType = campaignAttributeFilter.valueType
        // valueType is needed to parse every filter-side date, so without it no comparison is
        // possible and the filter fails before anything is parsed.
        if (dateType == null) {
            ConditionLog.log { "ConditionEvaluator_DateEvaluator evaluate(): valueType can't be null for date type" }
            return false
        }
        // The tracked value is parsed before the null-value branch because the "now" comparison
        // below also needs it.
        val dateAttributeValue = DateValue(attributeValue.jsonPrimitive.content, FilterValueType.ABSOLUTE)
        val operator = campaignAttributeFilter.operator
        val filterValue = campaignAttributeFilter.value
        if (filterValue == null) {
            // Operators are matched by ordinal: 5 only requires presence, 17 compares with the current UTC time.
            return when (operator.ordinal) {
                5 -> true
                // The clock is read on each call, so the result depends on when evaluation runs.
                17 -> dateAttributeValue.isEqualsTo(Clock.System.now().toLocalDateTime(TimeZone.UTC))
                else -> false
            }
        }
        // The filter date is resolved to a date-time once here and reused by every operator branch
        // below.
        val filterAttributeValue = DateValue(filterValue.jsonPrimitive.content, dateType).asDateTime()

        // Operators are matched by ordinal: 3 between two filter dates, 12 between filter date and now,
        // 13 between now and filter date, 14 later day, 15 earlier day, 16 same as filter date.
        return when (operator.ordinal) {
            3 -> {
                // value1 is the second bound of the range; without it the between check cannot
                // run, so the run block returns false from evaluate.
                val gtValue = campaignAttributeFilter.value1
                    ?: run {
                        ConditionLog.log { "ConditionEvaluator_DateEvaluator evaluate(): value1 can't be null for between operator" }
                        return false
                    }
                val value1AttributeValue = DateValue(gtValue.jsonPrimitive.content, dateType).asDateTime()
                dateAttributeValue.isBetween(filterAttributeValue, value1AttributeValue)
            }
            // The argument order differs between these two branches: the filter date is the first
            // bound here, and the current time is the first bound in the next.
            12 -> dateAttributeValue.isBetween(filterAttributeValue, Clock.System.now().toLocalDateTime(TimeZone.UTC))
            13 -> dateAttributeValue.isBetween(Clock.System.now().toLocalDateTime(TimeZone.UTC), filterAttributeValue)
            // Only the calendar dates are compared, so two times on the same UTC day are neither
            // later nor earlier than each other.
            14 -> dateAttributeValue.asDateTime().date > filterAttributeValue.date
            15 -> dateAttributeValue.asDateTime().date < filterAttributeValue.date
            16 -> dateAttributeValue.isEqualsTo(filterAttributeValue)
            else -> {
                ConditionLog.log { "ConditionEvaluator_DateEvaluator evaluate(): operator not supported" }
                false
            }
        }
    }
}
