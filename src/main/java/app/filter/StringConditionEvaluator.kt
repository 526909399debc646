/*
 * Decides whether a string attribute satisfies a campaign filter by comparing it with the filter's
 * value under the filter's operator. The evaluate method reads the operator, the case flag and the
 * filter value, and returns early if either of the last two is missing. Otherwise it reads the
 * attribute as text and picks a branch by operator. Both sides of each comparison pass through
 * normalizeCase with the same flag, and the _ANY operators walk a JSON array of candidates,
 * stopping at the first match.
 */
package app.filter

import logging.ConditionLog
import model.CampaignAttributeFilter
import model.FilterOperator
import util.CaseUtils.normalizeCase
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

class StringConditionEvaluator : ConditionEvaluator {
    /**
     * Returns true only when the chosen branch finds a match; an operator with no branch and a
     * failed comparison both give false.
     */
    override fun evaluate(
        campaignAttributeFilter: CampaignAttributeFilter,
        value: JsonElement
    ): Boolean {
        ConditionLog.d { "ConditionEvaluator_StringEvaluator evaluate(): $value" }
        var isConditionSatisfied: Boolean = false

        val operator = campaignAttributeFilter.operator
        val caseIgnoreBoolean = campaignAttributeFilter.caseSensitive
        val filterValue = campaignAttributeFilter.value

        // Without a case flag and a filter value only EXISTS can match
        if (caseIgnoreBoolean == null || filterValue == null) {
            ConditionLog.d { "ConditionEvaluator_StringEvaluator evaluate(): caseSensitive or value is null" }
            // In this case EXISTS gives true and every other operator gives false, before the
            // attribute value is read.
            return operator == FilterOperator.EXISTS
        }

        // jsonPrimitive throws if the attribute is a JSON object or array, so only primitive
        // values reach the comparisons below.
        val attributeValue = value.jsonPrimitive.content

        when (operator) {
            // True when the normalized attribute text is blank; the filter value is never
            // consulted here.
            FilterOperator.NOT_EXISTS -> isConditionSatisfied =
                normalizeCase(attributeValue, caseIgnoreBoolean).isBlank()
            // Needs a primitive filter value, and the whole normalized strings must be equal for a
            // match.
            FilterOperator.EQUAL -> {
                val caseIgnoredAttributeValue =
                    normalizeCase(attributeValue, caseIgnoreBoolean)
                val top = filterValue.jsonPrimitive.content
                val caseIgnoredFilterValue = normalizeCase(top, caseIgnoreBoolean)
                isConditionSatisfied = caseIgnoredAttributeValue == caseIgnoredFilterValue
            }

            // filterValue must be a JSON array of primitives; an empty array leaves the result
            // false, and the loop stops at the first equal item.
            FilterOperator.EQUAL_ANY -> {
                for (item in filterValue.jsonArray) {
                    val caseIgnoredAttributeValue =
                        normalizeCase(attributeValue, caseIgnoreBoolean)
                    val top = item.jsonPrimitive.content
                    val caseIgnoredFilterValue = normalizeCase(top, caseIgnoreBoolean)
                    if (caseIgnoredAttributeValue == caseIgnoredFilterValue) {
                        isConditionSatisfied = true
                        break
                    }
                }
            }

            // Substring test, e.g. attribute summer_sale with filter sale gives true.
            FilterOperator.CONTAINS -> {
                val caseIgnoredFilterValue =
                    normalizeCase(filterValue.jsonPrimitive.content, caseIgnoreBoolean)
                isConditionSatisfied = normalizeCase(attributeValue, caseIgnoreBoolean)
                    .contains(caseIgnoredFilterValue)
            }

            // Example: items [win, sale] against summer_sale fail on win, then match on sale and
            // break with true.
            FilterOperator.CONTAINS_ANY -> {
                for (item in filterValue.jsonArray) {
                    val caseIgnoredFilterValue =
                        normalizeCase(item.jsonPrimitive.content, caseIgnoreBoolean)
                    if (normalizeCase(attributeValue, caseIgnoreBoolean)
                            .contains(caseIgnoredFilterValue)
                    ) {
                        isConditionSatisfied = true
                        break
                    }
                }
            }

            // Prefix test, e.g. summer_sale begins with summer but not with sale.
            FilterOperator.BEGINS_WITH -> {
                val caseIgnoredFilterValue =
                    normalizeCase(filterValue.jsonPrimitive.content, caseIgnoreBoolean)
                isConditionSatisfied = normalizeCase(attributeValue, caseIgnoreBoolean)
                    .startsWith(caseIgnoredFilterValue)
            }

            // Each array item is tried in order as a prefix, and the first one that matches ends
            // the loop with true.
            FilterOperator.BEGINS_WITH_ANY -> {
                for (item in filterValue.jsonArray) {
                    val caseIgnoredFilterValue =
                        normalizeCase(item.jsonPrimitive.content, caseIgnoreBoolean)
                    if (normalizeCase(attributeValue, caseIgnoreBoolean)
                            .startsWith(caseIgnoredFilterValue)
                    ) {
                        isConditionSatisfied = true
                        break
                    }
                }
            }

            // Suffix test, e.g. summer_sale ends with _sale but not with summer.
            FilterOperator.ENDS_WITH -> {
                val caseIgnoredFilterValue =
                    normalizeCase(filterValue.jsonPrimitive.content, caseIgnoreBoolean)
                isConditionSatisfied = normalizeCase(attributeValue, caseIgnoreBoolean)
                    .endsWith(caseIgnoredFilterValue)
            }

            FilterOperator.ENDS_WITH_ANY -> {
                for (item in filterValue.jsonArray) {
                    val caseIgnoredFilterValue =
                        normalizeCase(item.jsonPrimitive.content, caseIgnoreBoolean)
                    if (normalizeCase(attributeValue, caseIgnoreBoolean)
                            .endsWith(caseIgnoredFilterValue)
                    ) {
                        isConditionSatisfied = true
                        break
                    }
                }
            }
            else -> {
                // Reached by any operator without a branch, including EXISTS once both the flag
                // and the value are present, so the result stays false.
                ConditionLog.d { "ConditionEvaluator_StringEvaluator evaluate(): operator not supported" }
            }
        }
        return isConditionSatisfied
    }
}
