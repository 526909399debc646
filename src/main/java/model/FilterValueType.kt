package model

/** How a date filter value is written: an absolute date, or a number of days from now. */
enum class FilterValueType {
    ABSOLUTE,
    RELATIVE
}
