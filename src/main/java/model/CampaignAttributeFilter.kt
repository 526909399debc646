package model

import kotlinx.serialization.json.JsonElement

/**
 * One attribute filter of a trigger condition: the operator, its value (and second value for
 * "between"), how a date value is written, whether strings compare case-sensitively, and for arrays
 * whether any or all elements must match ([forceAnyOf] overrides [arrayFilterType]).
 */
data class CampaignAttributeFilter(
    val operator: FilterOperator,
    val value: JsonElement?,
    val value1: JsonElement? = null,
    val valueType: FilterValueType? = null,
    val caseSensitive: Boolean? = null,
    val arrayFilterType: ArrayFilterType? = null,
    val forceAnyOf: Boolean = false
)
