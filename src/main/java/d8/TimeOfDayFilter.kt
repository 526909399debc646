package d8

/** Filter values for the time of the day: "HH:mm", from 00:00 to 23:59. */
object TimeOfDayFilter {
    private val pattern = Regex("([01][0-9]|2[0-3]):[0-5][0-9]")

    @JvmStatic
    fun matches(value: Any?, operator: String?): Boolean = matchesDatePart(value, operator) { pattern.matches(it) }
}
