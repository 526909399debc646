/*
 * Decides whether an array of string attribute values satisfies a campaign filter under ANY_OF or
 * ALL_OF semantics, with optional case folding. Tracked elements are wrapped in StringValue with
 * the filter's caseSensitive flag. Each filter string passes through CaseUtils.normalizeCase with
 * that same flag, so both sides are compared under the same case rule. The operator's ordinal
 * selects equality, membership, substring, prefix or suffix matching. Each branch stops at the
 * first element that settles the outcome.
 */
package app.filter

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import logging.ConditionLog
import model.ArrayFilterType
import model.CampaignAttributeFilter
import model.FilterOperator
import util.CaseUtils
import values.StringValue

internal class StringArrayConditionEvaluator : ConditionEvaluator {

    override fun evaluate(campaignAttributeFilter: CampaignAttributeFilter, attributeValue: JsonElement): Boolean {
        ConditionLog.log { "ConditionEvaluator_StringArrayEvaluator evaluate(): $attributeValue" }

        val operator = campaignAttributeFilter.operator
        val filterValue = campaignAttributeFilter.value
        val caseSensitive = campaignAttributeFilter.caseSensitive
        // caseSensitive is required as well, because both the tracked and the filter strings
        // depend on it; if it or the value is missing, only EXISTS passes.
        if (filterValue == null || caseSensitive == null) {
            ConditionLog.log { "ConditionEvaluator_StringArrayEvaluator evaluate(): filter value or caseSensitive or arrayFilterType is null" }
            return operator == FilterOperator.EXISTS
        }
        // forceAnyOf overrides the configured type, and a null arrayFilterType falls back to
        // ANY_OF.
        val arrayFilterType = if (campaignAttributeFilter.forceAnyOf) ArrayFilterType.ANY_OF else campaignAttributeFilter.arrayFilterType ?: ArrayFilterType.ANY_OF
        val trackedValues = attributeValue.jsonArray.map {
            StringValue(it.jsonPrimitive.content, caseSensitive)
        }
        // Rejecting an empty array here keeps ALL_OF from passing, since the loops below would
        // otherwise end without a miss and return true.
        if (trackedValues.isEmpty()) {
            ConditionLog.log { "ConditionEvaluator_StringArrayEvaluator evaluate(): tracked value is empty" }
            return false
        }

        // Operators are matched by ordinal: 0 equal, 4 in, 6, 8 and 10 are string matches.
        return when (operator.ordinal) {
            // The loop returns true at the first ANY_OF match and false at the first ALL_OF miss.
            // When the loop runs out, the result is true only for ALL_OF.
            0 -> {
                val value = CaseUtils.normalizeCase(filterValue.jsonPrimitive.content, caseSensitive)
                for (trackedValue in trackedValues) {
                    when (arrayFilterType) {
                        ArrayFilterType.ANY_OF -> if (trackedValue.value == value) return true
                        ArrayFilterType.ALL_OF -> if (trackedValue.value != value) return false
                    }
                }
                arrayFilterType == ArrayFilterType.ALL_OF
            }
            4 -> {
                // For this operator the filter value must be a JSON array. Every entry is
                // normalized with the same case flag before the exact membership test.
                val values = filterValue.jsonArray.map { CaseUtils.normalizeCase(it.jsonPrimitive.content, caseSensitive) }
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
            6 -> {
                val value = CaseUtils.normalizeCase(filterValue.jsonPrimitive.content, caseSensitive)
                for (trackedValue in trackedValues) {
                    when (arrayFilterType) {
                        ArrayFilterType.ANY_OF -> if (trackedValue.value.contains(value)) return true
                        ArrayFilterType.ALL_OF -> if (!trackedValue.value.contains(value)) return false
                    }
                }
                arrayFilterType == ArrayFilterType.ALL_OF
            }
            8 -> {
                // As an example, tracked values ["apple", "apricot"] with filter "ap" pass under
                // ALL_OF. Adding "banana" makes ALL_OF fail at that element, while ANY_OF still
                // returns true at "apple".
                val value = CaseUtils.normalizeCase(filterValue.jsonPrimitive.content, caseSensitive)
                for (trackedValue in trackedValues) {
                    when (arrayFilterType) {
                        ArrayFilterType.ANY_OF -> if (trackedValue.value.startsWith(value)) return true
                        ArrayFilterType.ALL_OF -> if (!trackedValue.value.startsWith(value)) return false
                    }
                }
                arrayFilterType == ArrayFilterType.ALL_OF
            }
            10 -> {
                // The suffix check follows the same early-return pattern as the substring and
                // prefix branches above.
                val value = CaseUtils.normalizeCase(filterValue.jsonPrimitive.content, caseSensitive)
                for (trackedValue in trackedValues) {
                    when (arrayFilterType) {
                        ArrayFilterType.ANY_OF -> if (trackedValue.value.endsWith(value)) return true
                        ArrayFilterType.ALL_OF -> if (!trackedValue.value.endsWith(value)) return false
                    }
                }
                arrayFilterType == ArrayFilterType.ALL_OF
            }
            else -> {
                ConditionLog.log { "ConditionEvaluator_StringArrayEvaluator evaluate(): operator not supported" }
                false
            }
        }
    }
}
