package conditions

import app.filter.BoolConditionEvaluator
import app.filter.DateConditionEvaluator
import app.filter.DoubleArrayConditionEvaluator
import app.filter.DoubleConditionEvaluator
import app.filter.StringArrayConditionEvaluator
import app.filter.StringConditionEvaluator
import app.model.SdkInstance
import e8.FilterCondition
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import model.ArrayFilterType
import model.CampaignAttributeFilter
import model.FilterOperator
import model.FilterValueType
import org.json.JSONArray
import org.json.JSONObject
import sdk.internal.CrossProcessWorker

/**
 * Matches the attributes of a tracked event against the attribute condition of a trigger node.
 *
 * A condition is either one filter (see [FilterCondition.fromJson]) or a group
 * `{"filter_operator": "and" | "or", "filters": [...]}` whose filters may be groups again. A filter
 * is first validated (a malformed filter or an attribute of the wrong type fails it), then checked
 * by the evaluator of its data type; "negate" inverts the result. An attribute that the event
 * lacks satisfies only "not_exists" (or a negated "exists"). Filters on a part of a date are
 * validated but never satisfied.
 */
object ConditionEvaluator {

    @JvmStatic
    fun matches(sdkInstance: SdkInstance, condition: JSONObject, attributes: JSONObject): Boolean {
        if (condition.has("filter_operator")) {
            val filters = condition.optJSONArray("filters") ?: JSONArray()
            val isOr = condition.getString("filter_operator") == "or"
            if (filters.length() == 0) return true
            for (index in 0 until filters.length()) {
                val result = matches(sdkInstance, filters.getJSONObject(index), attributes)
                if (isOr && result) return true
                if (!isOr && !result) return false
            }
            return !isOr
        }
        return matchesFilter(sdkInstance, FilterCondition.fromJson(condition), attributes)
    }

    private fun matchesFilter(sdkInstance: SdkInstance, filter: FilterCondition, attributes: JSONObject): Boolean {
        val name = filter.attribute
        val rawValue = if (name != null && attributes.has(name) && !attributes.isNull(name)) attributes.get(name) else null
        try {
            CrossProcessWorker(8, filter, rawValue).validateFilters()
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { "ConditionEvaluator matchesFilter() : invalid filter $filter" }
            return false
        }
        val operator = FilterOperator.valueOf(filter.operator!!.uppercase())
        val result = when {
            rawValue == null -> operator == FilterOperator.NOT_EXISTS
            operator == FilterOperator.NOT_EXISTS && filter.dataType != "string" -> false
            // Filters on a part of a date (day of the week, time of the day, ...) are validated
            // above but not evaluated here.
            filter.datetimeType.isNotEmpty() -> false
            else -> {
                val campaignFilter = CampaignAttributeFilter(
                    operator = operator,
                    value = filter.value?.let { toJsonElement(it) },
                    value1 = filter.secondValue?.let { toJsonElement(it) },
                    valueType = filter.valueType?.let { FilterValueType.valueOf(it.uppercase()) },
                    caseSensitive = filter.caseSensitive,
                    arrayFilterType = filter.arrayFilterType?.let { ArrayFilterType.valueOf(it.uppercase()) }
                )
                val evaluator = when (filter.dataType) {
                    "string" -> StringConditionEvaluator()
                    "double" -> DoubleConditionEvaluator()
                    "bool", "boolean" -> BoolConditionEvaluator()
                    "datetime" -> DateConditionEvaluator()
                    "array_string" -> StringArrayConditionEvaluator()
                    "array_double" -> DoubleArrayConditionEvaluator()
                    else -> return false
                }
                evaluator.evaluate(campaignFilter, toJsonElement(rawValue))
            }
        }
        return result != filter.negate
    }

    /** The value of an org.json object or array as a kotlinx JSON element. */
    private fun toJsonElement(value: Any): JsonElement = when (value) {
        JSONObject.NULL -> JsonNull
        is JSONObject, is JSONArray -> Json.parseToJsonElement(value.toString())
        is Boolean -> JsonPrimitive(value)
        is Number -> JsonPrimitive(value)
        else -> JsonPrimitive(value.toString())
    }
}
