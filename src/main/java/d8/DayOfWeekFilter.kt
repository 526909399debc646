package d8

/** Filter values for the day of the week: 1 (Monday) to 7 (Sunday), or the day's English name. */
object DayOfWeekFilter {
    private val names = setOf("monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday")

    @JvmStatic
    fun matches(value: Any?, operator: String?): Boolean =
        matchesDatePart(value, operator) { isNumberIn(it, 1, 7) || it.lowercase() in names }
}
