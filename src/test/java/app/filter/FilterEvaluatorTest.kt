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

    private fun p(v: Any): JsonPrimitive = when (v) {
        is Number -> JsonPrimitive(v)
        is Boolean -> JsonPrimitive(v)
        else -> JsonPrimitive(v.toString())
    }
    private fun arr(vararg v: Any) = JsonArray(v.map { p(it) })

    private fun check(
        evaluator: ConditionEvaluator,
        filter: CampaignAttributeFilter,
        vararg cases: Pair<JsonElement, Boolean>
    ) = cases.forEach { (value, expected) ->
        assertEquals("${filter.operator} $value", expected, evaluator.evaluate(filter, value))
    }

    @Test fun stringOperatorsFollowTheCaseFlag() {
        val s = StringConditionEvaluator()
        check(s, CampaignAttributeFilter(EQUAL, p("Gold"), caseSensitive = false), p("gOLD") to true, p("silver") to false)
        check(s, CampaignAttributeFilter(EQUAL, p("Gold"), caseSensitive = true), p("gold") to false, p("Gold") to true)
        check(s, CampaignAttributeFilter(BEGINS_WITH, p("order"), caseSensitive = false), p("ORDER_123") to true, p("my_order") to false)
        check(s, CampaignAttributeFilter(CONTAINS, p("ab"), caseSensitive = true), p("xaby") to true, p("xAby") to false)
        check(s, CampaignAttributeFilter(ENDS_WITH_ANY, arr(".pdf", ".doc"), caseSensitive = false),
            p("report.PDF") to true, p("report.pdf.bak") to false)
        check(s, CampaignAttributeFilter(NOT_EXISTS, p(""), caseSensitive = false), p("  ") to true, p("x") to false)
        check(s, CampaignAttributeFilter(FilterOperator.EQUAL_ANY, arr("a", "b"), caseSensitive = false), p("B") to true, p("c") to false)
        // Without the case flag only EXISTS can hold; operators of other types are refused.
        check(s, CampaignAttributeFilter(EQUAL, p("Gold")), p("Gold") to false)
        check(s, CampaignAttributeFilter(EXISTS, p("x")), p("y") to true)
        check(s, CampaignAttributeFilter(FilterOperator.LESS_THAN, p("b"), caseSensitive = true), p("a") to false)
    }

    @Test fun numbersCompareAndBetweenIncludesOnlyTheLowerBound() {
        val d = DoubleConditionEvaluator()
        check(d, CampaignAttributeFilter(EQUAL, p("2")), p(2.0) to true, p(2.5) to false)
        check(d, CampaignAttributeFilter(FilterOperator.GREATER_THAN, p(10)), p(11) to true, p(10) to false)
        check(d, CampaignAttributeFilter(FilterOperator.LESS_THAN, p(10)), p(9.99) to true, p(10) to false)
        check(d, CampaignAttributeFilter(BETWEEN, p(1), p(5)), p(1) to true, p(3) to true, p(5) to false, p(0) to false)
        check(d, CampaignAttributeFilter(BETWEEN, p(1)), p(3) to false)
        check(d, CampaignAttributeFilter(IN, arr(1, 7)), p(7) to true, p(3) to false)
        check(d, CampaignAttributeFilter(EXISTS, null), p(3) to true)
        check(d, CampaignAttributeFilter(EQUAL, null), p(3) to false)
    }

    @Test fun booleansMatchOnlyOnEquality() {
        val b = BoolConditionEvaluator()
        check(b, CampaignAttributeFilter(EQUAL, p(true)), p(true) to true, p(false) to false)
        check(b, CampaignAttributeFilter(EXISTS, p(true)), p(false) to true)
        check(b, CampaignAttributeFilter(CONTAINS, p(true)), p(true) to false)
    }

    @Test fun datesCompareByDayAndAgainstNow() {
        val e = DateConditionEvaluator()
        val abs = FilterValueType.ABSOLUTE
        val rel = FilterValueType.RELATIVE
        val dayMs = 86_400_000L
        val now = System.currentTimeMillis()
        check(e, CampaignAttributeFilter(BETWEEN, p("2024-05-01"), p("2024-05-31"), abs),
            p("2024-05-10T08:00:00Z") to true, p("2024-06-01T00:00:00Z") to false)
        check(e, CampaignAttributeFilter(FilterOperator.AFTER, p("2024-05-01T23:00:00Z"), valueType = abs),
            p("2024-05-02T00:30:00Z") to true, p("2024-05-01T23:30:00Z") to false)
        check(e, CampaignAttributeFilter(FilterOperator.BEFORE, p("2024-05-01"), valueType = abs),
            p("2024-04-30T23:59:00Z") to true, p("2024-05-01T00:00:00Z") to false)
        check(e, CampaignAttributeFilter(FilterOperator.ON, p("2024-05-01"), valueType = abs),
            p("2024-05-01T18:00:00Z") to true, p("2024-05-02T00:00:00Z") to false)
        // Relative filter values are days from now.
        check(e, CampaignAttributeFilter(FilterOperator.IN_THE_LAST, p(-5), valueType = rel),
            p(now - 2 * dayMs) to true, p(now - 6 * dayMs) to false)
        check(e, CampaignAttributeFilter(FilterOperator.IN_THE_NEXT, p(3), valueType = rel),
            p(now + dayMs) to true, p(now - dayMs) to false)
        check(e, CampaignAttributeFilter(FilterOperator.TODAY, null, valueType = abs),
            p(now) to true, p(now - 2 * dayMs) to false)
        // Without a value type no date filter holds, not even EXISTS.
        check(e, CampaignAttributeFilter(EXISTS, null), p(now) to false)
    }

    @Test fun numberArraysHonourAnyOfAllOf() {
        val d = DoubleArrayConditionEvaluator()
        val all = CampaignAttributeFilter(FilterOperator.GREATER_THAN, p(2), arrayFilterType = ArrayFilterType.ALL_OF)
        check(d, all, arr(3, 4) to true, arr(3, 1) to false, arr() to false)
        check(d, all.copy(forceAnyOf = true), arr(3, 1) to true)
        check(d, CampaignAttributeFilter(FilterOperator.GREATER_THAN, p(2)), arr(1, 5) to true, arr(1, 2) to false)
        check(d, CampaignAttributeFilter(IN, arr(1, 2), arrayFilterType = ArrayFilterType.ALL_OF), arr(2, 1) to true, arr(2, 5) to false)
        check(d, CampaignAttributeFilter(BETWEEN, p(1), p(5), arrayFilterType = ArrayFilterType.ALL_OF),
            arr(1, 4.9) to true, arr(1, 5) to false)
    }

    @Test fun stringArraysHonourAnyOfAllOfAndCase() {
        val s = StringArrayConditionEvaluator()
        check(s, CampaignAttributeFilter(IN, arr("a"), caseSensitive = false, arrayFilterType = ArrayFilterType.ANY_OF),
            arr("A", "b") to true, arr("c") to false)
        check(s, CampaignAttributeFilter(IN, arr("a"), caseSensitive = false, arrayFilterType = ArrayFilterType.ALL_OF),
            arr("A", "b") to false, arr("a", "A") to true)
        check(s, CampaignAttributeFilter(BEGINS_WITH, p("Pre"), caseSensitive = true, arrayFilterType = ArrayFilterType.ALL_OF),
            arr("Pre1", "Pre2") to true, arr("Pre1", "pre2") to false)
        check(s, CampaignAttributeFilter(EQUAL, p("x"), caseSensitive = true), arr() to false)
        check(s, CampaignAttributeFilter(EQUAL, p("x")), arr("x") to false)
    }
}
