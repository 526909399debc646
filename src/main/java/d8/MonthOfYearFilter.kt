package d8

/** Filter values for the month of the year: 1 to 12. */
object MonthOfYearFilter {
    @JvmStatic
    fun matches(value: Any?, operator: String?): Boolean = matchesDatePart(value, operator) { isNumberIn(it, 1, 12) }
}
