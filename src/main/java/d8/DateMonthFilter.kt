package d8

/** Filter values for a day of the year: "MM-dd", a real month and day (29 February included). */
object DateMonthFilter {
    private val pattern = Regex("([0-9]{2})-([0-9]{2})")
    private val daysInMonth = intArrayOf(31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31)

    @JvmStatic
    fun matches(value: Any?, operator: String?): Boolean = matchesDatePart(value, operator) {
        val match = pattern.matchEntire(it)
        if (match == null) {
            false
        } else {
            val month = match.groupValues[1].toInt()
            val day = match.groupValues[2].toInt()
            month in 1..12 && day >= 1 && day <= daysInMonth[month - 1]
        }
    }
}
