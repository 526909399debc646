/*
 * Decides whether a boolean attribute value satisfies a campaign filter. A missing filter value
 * passes only for EXISTS; otherwise the operator's ordinal selects an exact boolean comparison or
 * a presence check, and any other operator is logged and rejected.
 */
package app.filter

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonPrimitive
import logging.ConditionLog
import model.CampaignAttributeFilter
import model.FilterOperator

internal class BoolConditionEvaluator : ConditionEvaluator {

    override fun evaluate(campaignAttributeFilter: CampaignAttributeFilter, attributeValue: JsonElement): Boolean {
        ConditionLog.log { "ConditionEvaluator_BoolEvaluator evaluate(): $attributeValue" }

        val operator = campaignAttributeFilter.operator
        val filterValue = campaignAttributeFilter.value
        if (filterValue == null) {
            ConditionLog.log { "ConditionEvaluator_BoolEvaluator evaluate(): filter value is null" }
            // With no filter value nothing can be compared, so the result rests only on whether
            // the operator is EXISTS.
            return operator == FilterOperator.EXISTS
        }
        // Operators are matched by ordinal: 0 compares for equality, 5 only requires presence.
        return when (operator.ordinal) {
            0 -> {
                // Both sides must be JSON primitives holding boolean literals; other content makes
                // the accessor throw instead of returning false.
                attributeValue.jsonPrimitive.boolean ==
                    filterValue.jsonPrimitive.boolean
            }
            5 -> true
            else -> {
                ConditionLog.log { "ConditionEvaluator_BoolEvaluator evaluate(): operator not supported" }
                false
            }
        }
    }
}
