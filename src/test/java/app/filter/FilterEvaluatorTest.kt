/*
 * Checks each ConditionEvaluator against CampaignAttributeFilter values. There are evaluators for
 * strings, numbers, booleans, dates, number arrays and string arrays. A filter holds an operator,
 * up to two values and optional settings: caseSensitive, valueType, arrayFilterType and
 * forceAnyOf. evaluate takes the filter and a tracked value as a JsonElement and returns whether
 * the value matches. check runs value-to-expected pairs against one filter and puts the operator
 * and value in the failure message.
 */
package app.filter

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import model.ArrayFilterType
import model.CampaignAttributeFilter
import model.FilterOperator
import model.FilterOperator.BEGINS_WITH
import model.FilterOperator.BETWEEN
import model.FilterOperator.CONTAINS
import model.FilterOperator.ENDS_WITH_ANY
import model.FilterOperator.EQUAL
import model.FilterOperator.EXISTS
import model.FilterOperator.IN
import model.FilterOperator.NOT_EXISTS
import model.FilterValueType
import org.junit.Assert.assertEquals
import org.junit.Test

/** The attribute filters of trigger conditions, one evaluator per data type. */
class FilterEvaluatorTest {

    /**
     * Numbers and booleans keep their JSON type; anything else becomes a JSON string through
     * toString.
     */
    private fun primitive(v: Any): JsonPrimitive = when (v) {
        is Number -> JsonPrimitive(v)
        is Boolean -> JsonPrimitive(v)
        else -> JsonPrimitive(v.toString())
    }
    private fun arr(vararg v: Any) = JsonArray(v.map { primitive(it) })

    /**
     * Every pair is asserted even if an earlier one in the same call holds.
     */
    private fun check(
        evaluator: ConditionEvaluator,
        filter: CampaignAttributeFilter,
        vararg cases: Pair<JsonElement, Boolean>
    ) = cases.forEach { (value, expected) ->
        assertEquals("${filter.operator} $value", expected, evaluator.evaluate(filter, value))
    }

    @Test fun stringOperatorsFollowTheCaseFlag() {
        val s = StringConditionEvaluator()
        check(s, CampaignAttributeFilter(EQUAL, primitive("Gold"), caseSensitive = false), primitive("gOLD") to true, primitive("silver") to false)
        check(s, CampaignAttributeFilter(EQUAL, primitive("Gold"), caseSensitive = true), primitive("gold") to false, primitive("Gold") to true)
        // "my_order" contains the prefix but does not begin with it, so it fails.
        check(s, CampaignAttributeFilter(BEGINS_WITH, primitive("order"), caseSensitive = false), primitive("ORDER_123") to true, primitive("my_order") to false)
        check(s, CampaignAttributeFilter(CONTAINS, primitive("ab"), caseSensitive = true), primitive("xaby") to true, primitive("xAby") to false)
        // ENDS_WITH_ANY holds when the value ends with any element of the array. "report.pdf.bak"
        // ends with neither.
        check(s, CampaignAttributeFilter(ENDS_WITH_ANY, arr(".pdf", ".doc"), caseSensitive = false),
            primitive("report.PDF") to true, primitive("report.pdf.bak") to false)
        // A value of only spaces counts as not existing.
        check(s, CampaignAttributeFilter(NOT_EXISTS, primitive(""), caseSensitive = false), primitive("  ") to true, primitive("x") to false)
        check(s, CampaignAttributeFilter(FilterOperator.EQUAL_ANY, arr("a", "b"), caseSensitive = false), primitive("B") to true, primitive("c") to false)
        // Without the case flag only EXISTS can hold; operators of other types are refused.
        check(s, CampaignAttributeFilter(EQUAL, primitive("Gold")), primitive("Gold") to false)
        check(s, CampaignAttributeFilter(EXISTS, primitive("x")), primitive("y") to true)
        check(s, CampaignAttributeFilter(FilterOperator.LESS_THAN, primitive("b"), caseSensitive = true), primitive("a") to false)
    }

    @Test fun numbersCompareAndBetweenIncludesOnlyTheLowerBound() {
        val d = DoubleConditionEvaluator()
        // The filter value is the string "2", yet it equals 2.0, so filter values are compared as
        // numbers.
        check(d, CampaignAttributeFilter(EQUAL, primitive("2")), primitive(2.0) to true, primitive(2.5) to false)
        // GREATER_THAN is strict: 10 is not greater than 10.
        check(d, CampaignAttributeFilter(FilterOperator.GREATER_THAN, primitive(10)), primitive(11) to true, primitive(10) to false)
        check(d, CampaignAttributeFilter(FilterOperator.LESS_THAN, primitive(10)), primitive(9.99) to true, primitive(10) to false)
        // With bounds 1 and 5, the values 1 and 3 match while 5 and 0 do not.
        check(d, CampaignAttributeFilter(BETWEEN, primitive(1), primitive(5)), primitive(1) to true, primitive(3) to true, primitive(5) to false, primitive(0) to false)
        // BETWEEN with no second value never holds.
        check(d, CampaignAttributeFilter(BETWEEN, primitive(1)), primitive(3) to false)
        check(d, CampaignAttributeFilter(IN, arr(1, 7)), primitive(7) to true, primitive(3) to false)
        // EXISTS holds with a null filter value, but EQUAL against null does not.
        check(d, CampaignAttributeFilter(EXISTS, null), primitive(3) to true)
        check(d, CampaignAttributeFilter(EQUAL, null), primitive(3) to false)
    }

    @Test fun booleansMatchOnlyOnEquality() {
        val b = BoolConditionEvaluator()
        check(b, CampaignAttributeFilter(EQUAL, primitive(true)), primitive(true) to true, primitive(false) to false)
        // EXISTS holds for any boolean, false included.
        check(b, CampaignAttributeFilter(EXISTS, primitive(true)), primitive(false) to true)
        // Operators other than equality and EXISTS are refused.
        check(b, CampaignAttributeFilter(CONTAINS, primitive(true)), primitive(true) to false)
    }

    @Test fun datesCompareByDayAndAgainstNow() {
        val e = DateConditionEvaluator()
        val abs = FilterValueType.ABSOLUTE
        val rel = FilterValueType.RELATIVE
        val dayMs = 86_400_000L
        val now = System.currentTimeMillis()
        // Absolute bounds compare whole days: 10 May lies inside 1 to 31 May, and 1 June lies past
        // the end.
        check(e, CampaignAttributeFilter(BETWEEN, primitive("2024-05-01"), primitive("2024-05-31"), abs),
            primitive("2024-05-10T08:00:00Z") to true, primitive("2024-06-01T00:00:00Z") to false)
        // Compared by day: 2 May 00:30 is after 1 May, but 1 May 23:30 is not, even though it is
        // later than the filter's 23:00.
        check(e, CampaignAttributeFilter(FilterOperator.AFTER, primitive("2024-05-01T23:00:00Z"), valueType = abs),
            primitive("2024-05-02T00:30:00Z") to true, primitive("2024-05-01T23:30:00Z") to false)
        // 30 April 23:59 is before 1 May, while midnight on 1 May is the same day and fails.
        check(e, CampaignAttributeFilter(FilterOperator.BEFORE, primitive("2024-05-01"), valueType = abs),
            primitive("2024-04-30T23:59:00Z") to true, primitive("2024-05-01T00:00:00Z") to false)
        // ON holds at any time of the given day and fails from midnight of the next.
        check(e, CampaignAttributeFilter(FilterOperator.ON, primitive("2024-05-01"), valueType = abs),
            primitive("2024-05-01T18:00:00Z") to true, primitive("2024-05-02T00:00:00Z") to false)
        // Relative filter values are days from now.
        check(e, CampaignAttributeFilter(FilterOperator.IN_THE_LAST, primitive(-5), valueType = rel),
            primitive(now - 2 * dayMs) to true, primitive(now - 6 * dayMs) to false)
        // IN_THE_NEXT 3 holds one day ahead and fails one day back. IN_THE_LAST above uses -5 and
        // holds two days back but not six.
        check(e, CampaignAttributeFilter(FilterOperator.IN_THE_NEXT, primitive(3), valueType = rel),
            primitive(now + dayMs) to true, primitive(now - dayMs) to false)
        // TODAY needs no filter value: now matches and two days ago does not.
        check(e, CampaignAttributeFilter(FilterOperator.TODAY, null, valueType = abs),
            primitive(now) to true, primitive(now - 2 * dayMs) to false)
        // Without a value type no date filter holds, not even EXISTS.
        check(e, CampaignAttributeFilter(EXISTS, null), primitive(now) to false)
    }

    @Test fun numberArraysHonourAnyOfAllOf() {
        val d = DoubleArrayConditionEvaluator()
        // ALL_OF needs every element above 2. [3, 1] fails, and so does an empty array.
        val all = CampaignAttributeFilter(FilterOperator.GREATER_THAN, primitive(2), arrayFilterType = ArrayFilterType.ALL_OF)
        check(d, all, arr(3, 4) to true, arr(3, 1) to false, arr() to false)
        // forceAnyOf overrides ALL_OF, so one matching element is enough.
        check(d, all.copy(forceAnyOf = true), arr(3, 1) to true)
        // Without an arrayFilterType one matching element is enough: [1, 5] passes because of 5.
        check(d, CampaignAttributeFilter(FilterOperator.GREATER_THAN, primitive(2)), arr(1, 5) to true, arr(1, 2) to false)
        check(d, CampaignAttributeFilter(IN, arr(1, 2), arrayFilterType = ArrayFilterType.ALL_OF), arr(2, 1) to true, arr(2, 5) to false)
        // The upper bound stays exclusive per element: 4.9 passes and 5 fails.
        check(d, CampaignAttributeFilter(BETWEEN, primitive(1), primitive(5), arrayFilterType = ArrayFilterType.ALL_OF),
            arr(1, 4.9) to true, arr(1, 5) to false)
    }

    @Test fun stringArraysHonourAnyOfAllOfAndCase() {
        val s = StringArrayConditionEvaluator()
        check(s, CampaignAttributeFilter(IN, arr("a"), caseSensitive = false, arrayFilterType = ArrayFilterType.ANY_OF),
            arr("A", "b") to true, arr("c") to false)
        // Under ALL_OF, "b" fails the case-insensitive match with "a", while ["a", "A"] passes.
        check(s, CampaignAttributeFilter(IN, arr("a"), caseSensitive = false, arrayFilterType = ArrayFilterType.ALL_OF),
            arr("A", "b") to false, arr("a", "A") to true)
        check(s, CampaignAttributeFilter(BEGINS_WITH, primitive("Pre"), caseSensitive = true, arrayFilterType = ArrayFilterType.ALL_OF),
            arr("Pre1", "Pre2") to true, arr("Pre1", "pre2") to false)
        // An empty array never matches.
        check(s, CampaignAttributeFilter(EQUAL, primitive("x"), caseSensitive = true), arr() to false)
        // Without the case flag the string array evaluator refuses EQUAL.
        check(s, CampaignAttributeFilter(EQUAL, primitive("x")), arr("x") to false)
    }
}
