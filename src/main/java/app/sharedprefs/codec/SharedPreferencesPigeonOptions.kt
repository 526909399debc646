package app.sharedprefs.codec

/**
 * Which store a call uses: [prefix] names the preferences file (null for the default) and [flag]
 * picks the alternative store.
 */
data class SharedPreferencesPigeonOptions(
    val prefix: String? = null,
    val flag: Boolean
)
