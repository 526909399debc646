package app.inapp.rules

/**
 * Where a self-handled campaign may show: on [screenName], and only while the app has set one of
 * [contexts] and is on one of [screenNames] (null or empty: no limit).
 */
class DisplayRules(
    val screenName: String?,
    val contexts: Set<String>?,
    val screenNames: Set<String>?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DisplayRules) return false
        return screenName == other.screenName && contexts == other.contexts && screenNames == other.screenNames
    }

    override fun hashCode(): Int {
        var result = screenName?.hashCode() ?: 0
        result = 31 * result + (contexts?.hashCode() ?: 0)
        result = 31 * result + (screenNames?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "DisplayRules(screenName=$screenName, contexts=$contexts, screenNames=$screenNames)"
}
