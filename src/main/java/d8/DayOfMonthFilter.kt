package d8

/** Filter values for the day of the month: 1 to 31. */
object DayOfMonthFilter {
    @JvmStatic
    fun matches(value: Any?, operator: String?): Boolean = matchesDatePart(value, operator) { isNumberIn(it, 1, 31) }
}
