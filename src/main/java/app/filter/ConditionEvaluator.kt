package app.filter

import kotlinx.serialization.json.JsonElement
import model.CampaignAttributeFilter

/** Checks an attribute's value against one campaign attribute filter of a data type. */
interface ConditionEvaluator {

    fun evaluate(campaignAttributeFilter: CampaignAttributeFilter, attributeValue: JsonElement): Boolean
}
