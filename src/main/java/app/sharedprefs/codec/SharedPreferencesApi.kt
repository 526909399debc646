package app.sharedprefs.codec

/**
 * The platform calls behind the shared-preferences channel handlers: each stores one value under
 * a key, in the store that the options name.
 */
interface SharedPreferencesApi {
    fun setString(key: String, value: String, options: SharedPreferencesPigeonOptions)

    fun setInt(key: String, value: Long, options: SharedPreferencesPigeonOptions)

    fun setDouble(key: String, value: Double, options: SharedPreferencesPigeonOptions)

    fun setStringList(key: String, value: List<String>, options: SharedPreferencesPigeonOptions)
}
