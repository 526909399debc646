package values

import util.CaseUtils

/** A string of an attribute, lower-cased unless the filter is case-sensitive. */
class StringValue(rawValue: String, caseSensitive: Boolean) {
    val value: String = CaseUtils.normalizeCase(rawValue, caseSensitive)
}
