/*
 * Builds a FilterCondition from JSON and runs CrossProcessWorker.validateFilters on it with an
 * attribute value. The passing calls accept numeric text for double, a JSONArray for array types
 * and no value for exists. They also accept a date-time string for a datetime filter, and a null
 * input when the filter is complete. InvalidInputException marks input that does not fit the data
 * type. ConditionFilterException marks a filter missing its name, its value or between's second
 * bound, or one whose absolute date cannot be parsed.
 */
package sdk.internal

import e8.ConditionFilterException
import e8.FilterCondition
import e8.InvalidInputException
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertThrows
import org.junit.Test

/** A filter and the attribute value it is given are validated before any evaluation. */
class FilterValidationTest {

    private fun validate(filter: String, input: Any?) =
        CrossProcessWorker(8, FilterCondition.fromJson(JSONObject(filter)), input).validateFilters()

    @Test fun inputMustFitTheDataTypeAndTheFilterMustBeComplete() {
        validate("""{"name":"n","data_type":"double","operator":"equal","value":2}""", "2.5")
        validate("""{"name":"n","data_type":"array_string","operator":"in","value":["a"]}""", JSONArray().put("a"))
        validate("""{"name":"n","data_type":"string","operator":"exists"}""", "x")
        validate("""{"name":"n","data_type":"datetime","operator":"on","value":"2024-05-01","value_type":"absolute"}""", "2024-05-01T10:00:00Z")
        // A null input passes here, yet the malformed datetime filter below still fails with a
        // null input, so the filter is checked even when there is no value.
        validate("""{"name":"n","data_type":"double","operator":"between","value":1,"value1":3}""", null)

        assertThrows(InvalidInputException::class.java) {
            validate("""{"name":"n","data_type":"double","operator":"equal","value":2}""", "two")
        }
        assertThrows(InvalidInputException::class.java) {
            validate("""{"name":"n","data_type":"array_double","operator":"in","value":[1]}""", "1")
        }
        assertThrows(InvalidInputException::class.java) {
            validate("""{"name":"n","data_type":"datetime","operator":"on","value":"2024-05-01","value_type":"absolute"}""", "soon")
        }
        assertThrows(ConditionFilterException::class.java) {
            validate("""{"name":"n","data_type":"double","operator":"between","value":1}""", 2)
        }
        assertThrows(ConditionFilterException::class.java) {
            validate("""{"data_type":"string","operator":"equal","value":"a"}""", "a")
        }
        assertThrows(ConditionFilterException::class.java) {
            validate("""{"name":"n","data_type":"string","operator":"equal"}""", "a")
        }
        assertThrows(ConditionFilterException::class.java) {
            validate("""{"name":"n","data_type":"datetime","operator":"on","value":"1st May","value_type":"absolute"}""", null)
        }
    }
}
