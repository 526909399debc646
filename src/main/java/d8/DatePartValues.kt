package d8

import org.json.JSONArray

/**
 * Checks a filter value for a part of a date: one value, or for the "in" operator a non-empty
 * array of values, each accepted by [accepts].
 */
internal fun matchesDatePart(value: Any?, operator: String?, accepts: (String) -> Boolean): Boolean {
    if (value == null) return false
    if (value is JSONArray) {
        if (operator != "in" || value.length() == 0) return false
        for (index in 0 until value.length()) {
            if (!accepts(value.get(index).toString().trim())) return false
        }
        return true
    }
    return accepts(value.toString().trim())
}

/** A whole number from [min] to [max], written as text or a number such as 3 or 3.0. */
internal fun isNumberIn(text: String, min: Int, max: Int): Boolean {
    val number = text.toDoubleOrNull() ?: return false
    return number == Math.floor(number) && number >= min && number <= max
}
