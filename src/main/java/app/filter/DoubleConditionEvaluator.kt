/*
 * Decides whether a single numeric attribute satisfies a campaign filter. The tracked value and
 * the filter values are parsed from JSON text to Double. The operator's ordinal then selects
 * equality, an ordering check, a range check or list membership. A missing filter value passes
 * only for EXISTS, and unknown operators are logged and rejected.
 */
package app.filter

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import logging.ConditionLog
import model.CampaignAttributeFilter
import model.FilterOperator

internal class DoubleConditionEvaluator : ConditionEvaluator {

    override fun evaluate(campaignAttributeFilter: CampaignAttributeFilter, attributeValue: JsonElement): Boolean {
        ConditionLog.log { "ConditionEvaluator_DoubleEvaluator evaluate(): $attributeValue" }

        val operator = campaignAttributeFilter.operator
        val filterValue = campaignAttributeFilter.value
        if (filterValue == null) {
            ConditionLog.log { "ConditionEvaluator_DoubleEvaluator evaluate(): filter value is null" }
            // Without a filter value, only EXISTS can still match.
            return operator == FilterOperator.EXISTS
        }
        val value = attributeValue.jsonPrimitive.content.toDouble()
        // Operators are matched by ordinal: 0 equal, 1 less than, 2 greater than, 3 between, 4 in.
        return when (operator.ordinal) {
            0 -> value == filterValue.jsonPrimitive.content.toDouble()
            1 -> value < filterValue.jsonPrimitive.content.toDouble()
            2 -> value > filterValue.jsonPrimitive.content.toDouble()
            3 -> {
                val value1 = campaignAttributeFilter.value1
                    ?: run {
                        ConditionLog.log { "ConditionEvaluator_DoubleEvaluator evaluate(): value1 can't be null for between operator" }
                        return false
                    }
                val lowerBoundValue = filterValue.jsonPrimitive.content.toDouble()
                val upperBoundValue = value1.jsonPrimitive.content.toDouble()
                // Because && binds tighter than ||, the range includes the lower bound and
                // excludes the upper one. With bounds 10 and 20, the values 10 and 15 pass and 20
                // fails.
                value > lowerBoundValue &&
                    value < upperBoundValue ||
                    value == lowerBoundValue
            }
            // Here the filter value must be a JSON array, and the check passes if any of its
            // parsed entries equals the attribute exactly.
            4 -> filterValue.jsonArray.any {
                it.jsonPrimitive.content.toDouble() == value
            }
            else -> {
                ConditionLog.log { "ConditionEvaluator_DoubleEvaluator evaluate(): operator not supported" }
                false
            }
        }
    }
}
