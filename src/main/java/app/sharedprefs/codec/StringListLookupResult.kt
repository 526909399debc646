package app.sharedprefs.codec

/** A stored string list's key and how its value is encoded. */
data class StringListLookupResult(
    val key: String? = null,
    val type: StringListLookupResultType
)

/** How a stored string list is encoded; [value] is the code sent over the channel. */
enum class StringListLookupResultType(val value: Int) {
    JSON_ENCODED(0),
    PLATFORM_ENCODED(1),
    UNEXPECTED_STRING(2)
}
