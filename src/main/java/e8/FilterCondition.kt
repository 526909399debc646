package e8

import org.json.JSONObject

/**
 * One attribute filter as written in a trigger condition: the attribute [attribute], its
 * [dataType] ("string", "double", "bool", "datetime", "array_string", "array_double"), the
 * [operator] (an operator name in lower case, e.g. "between"), the [value] and, for "between",
 * [secondValue]; for dates the [valueType] ("absolute" or "relative") and, for a part of a date,
 * the [datetimeType] (e.g. "day_of_the_week"; empty for a whole date).
 */
class FilterCondition(
    @JvmField val attribute: String?,
    @JvmField val dataType: String?,
    @JvmField val operator: String?,
    @JvmField val value: Any?,
    @JvmField val secondValue: Any?,
    @JvmField val valueType: String?,
    @JvmField val datetimeType: String,
    @JvmField val caseSensitive: Boolean,
    @JvmField val arrayFilterType: String?,
    @JvmField val negate: Boolean
) {
    override fun toString(): String =
        "FilterCondition(attribute=$attribute, dataType=$dataType, operator=$operator, value=$value, " +
            "secondValue=$secondValue, valueType=$valueType, datetimeType='$datetimeType', " +
            "caseSensitive=$caseSensitive, arrayFilterType=$arrayFilterType, negate=$negate)"

    companion object {
        /**
         * Reads a filter from its JSON: keys "name", "data_type", "operator", "value", "value1",
         * "value_type", "datetime_type", "case_sensitive", "array_filter_type", "negate".
         */
        @JvmStatic
        fun fromJson(json: JSONObject): FilterCondition = FilterCondition(
            attribute = json.optString("name", "").ifEmpty { null },
            dataType = json.optString("data_type", "").ifEmpty { null },
            operator = json.optString("operator", "").ifEmpty { null },
            value = json.opt("value").takeUnless { it == JSONObject.NULL },
            secondValue = json.opt("value1").takeUnless { it == JSONObject.NULL },
            valueType = json.optString("value_type", "").ifEmpty { null },
            datetimeType = json.optString("datetime_type", ""),
            caseSensitive = json.optBoolean("case_sensitive", false),
            arrayFilterType = json.optString("array_filter_type", "").ifEmpty { null },
            negate = json.optBoolean("negate", false)
        )
    }
}
