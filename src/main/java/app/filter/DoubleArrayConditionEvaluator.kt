/*
 * Decides whether an array of numeric attribute values satisfies a campaign filter under ANY_OF or
 * ALL_OF semantics. Every tracked element is parsed to a Double and wrapped in DoubleValue. The
 * operator's ordinal then selects a comparison. Each branch walks the tracked list, stops at the
 * first element that settles the outcome, and falls back to a default once the loop ends. A
 * missing filter value passes only for EXISTS, and an empty tracked array always fails.
 */
package app.filter

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import logging.ConditionLog
import model.ArrayFilterType
import model.CampaignAttributeFilter
import model.FilterOperator
import values.DoubleValue

internal class DoubleArrayConditionEvaluator : ConditionEvaluator {

    override fun evaluate(campaignAttributeFilter: CampaignAttributeFilter, attributeValue: JsonElement): Boolean {
        ConditionLog.log { "ConditionEvaluator_DoubleArrayEvaluator evaluate(): $attributeValue" }

        val operator = campaignAttributeFilter.operator
        val filterValue = campaignAttributeFilter.value
        if (filterValue == null) {
            ConditionLog.log { "ConditionEvaluator_DoubleArrayEvaluator evaluate(): filter value or arrayFilterType is null" }
            // Without a filter value, only EXISTS can still match.
            return operator == FilterOperator.EXISTS
        }
        val trackedValues = attributeValue.jsonArray.map { DoubleValue(it.jsonPrimitive.content.toDouble()) }
        // This check runs first because, with no elements, the loops below would finish without
        // returning and ALL_OF would pass on an empty array.
        if (trackedValues.isEmpty()) {
            ConditionLog.log { "ConditionEvaluator_DoubleArrayEvaluator evaluate(): tracked value is empty" }
            return false
        }
        // forceAnyOf overrides the configured type, and a null arrayFilterType also falls back to
        // ANY_OF.
        val arrayFilterType = if (campaignAttributeFilter.forceAnyOf) ArrayFilterType.ANY_OF else campaignAttributeFilter.arrayFilterType ?: ArrayFilterType.ANY_OF

        // Operators are matched by ordinal: 0 equal, 1 less than, 2 greater than, 3 between, 4 in.
        return when (operator.ordinal) {
            // Every branch uses the same pattern. ANY_OF returns true at the first match, and
            // ALL_OF returns false at the first miss. The value after the loop is therefore false
            // for ANY_OF and true for ALL_OF. For example, with tracked [1.0, 5.0], threshold 3.0
            // and operator 1, ANY_OF returns true at 1.0, while ALL_OF returns false at 5.0.
            0 -> {
                val value = filterValue.jsonPrimitive.content.toDouble()
                for (trackedValue in trackedValues) {
                    when (arrayFilterType) {
                        ArrayFilterType.ANY_OF -> if (trackedValue.value == value) return true
                        ArrayFilterType.ALL_OF -> if (!(trackedValue.value == value)) return false
                    }
                }
                arrayFilterType == ArrayFilterType.ALL_OF
            }
            1 -> {
                val value = filterValue.jsonPrimitive.content.toDouble()
                for (trackedValue in trackedValues) {
                    when (arrayFilterType) {
                        ArrayFilterType.ANY_OF -> if (trackedValue.value < value) return true
                        ArrayFilterType.ALL_OF -> if (!(trackedValue.value < value)) return false
                    }
                }
                arrayFilterType == ArrayFilterType.ALL_OF
            }
            2 -> {
                val value = filterValue.jsonPrimitive.content.toDouble()
                for (trackedValue in trackedValues) {
                    when (arrayFilterType) {
                        ArrayFilterType.ANY_OF -> if (trackedValue.value > value) return true
                        ArrayFilterType.ALL_OF -> if (!(trackedValue.value > value)) return false
                    }
                }
                arrayFilterType == ArrayFilterType.ALL_OF
            }
            3 -> {
                // value1 supplies the upper bound and value the lower one; a missing value1
                // returns false from evaluate, not just from this branch.
                val value = campaignAttributeFilter.value1
                    ?: run {
                        ConditionLog.log { "ConditionEvaluator_DoubleArrayEvaluator evaluate(): value1 can't be null for between operator" }
                        return false
                    }

                val lowerBoundValue = filterValue.jsonPrimitive.content.toDouble()
                val upperBoundValue = value.jsonPrimitive.content.toDouble()
                for (trackedValue in trackedValues) {
                    when (arrayFilterType) {
                        ArrayFilterType.ANY_OF -> if (trackedValue.isBetween(lowerBoundValue, upperBoundValue)) return true
                        ArrayFilterType.ALL_OF -> if (!trackedValue.isBetween(lowerBoundValue, upperBoundValue)) return false
                    }
                }
                arrayFilterType == ArrayFilterType.ALL_OF
            }
            4 -> {
                // For this operator the filter value must be a JSON array; each entry is parsed to
                // a Double and matched against tracked values by exact equality.
                val values = filterValue.jsonArray.map { it.jsonPrimitive.content.toDouble() }
                for (trackedValue in trackedValues) {
                    val contains = values.contains(trackedValue.value)
                    if (contains) {
                        if (arrayFilterType == ArrayFilterType.ANY_OF) return true
                    } else if (arrayFilterType == ArrayFilterType.ALL_OF) {
                        return false
                    }
                }
                arrayFilterType == ArrayFilterType.ALL_OF
            }
            else -> {
                ConditionLog.log { "ConditionEvaluator_DoubleArrayEvaluator evaluate(): operator not supported" }
                false
            }
        }
    }
}
