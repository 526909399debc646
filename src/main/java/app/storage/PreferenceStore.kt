/*
 * Wraps one SharedPreferences file with typed get and put calls; each put opens its own editor and
 * commits it with apply, so every write is a separate, asynchronous commit, while reads come
 * straight from the file's loaded values.
 */
package app.storage

import android.content.SharedPreferences

/** Key-value storage of the SDK on one [SharedPreferences] file. */
class PreferenceStore(@JvmField val sharedPreferences: SharedPreferences) {

    fun getString(key: String, defaultValue: String?): String? = sharedPreferences.getString(key, defaultValue)

    fun putString(key: String, value: String?) = sharedPreferences.edit().putString(key, value).apply()

    fun getLong(key: String, defaultValue: Long): Long = sharedPreferences.getLong(key, defaultValue)

    fun putLong(key: String, value: Long) = sharedPreferences.edit().putLong(key, value).apply()

    fun getInt(key: String, defaultValue: Int): Int = sharedPreferences.getInt(key, defaultValue)

    fun putInt(key: String, value: Int) = sharedPreferences.edit().putInt(key, value).apply()

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = sharedPreferences.getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) = sharedPreferences.edit().putBoolean(key, value).apply()

    /**
     * toSet copies the result, so a caller never holds the set that SharedPreferences itself
     * returned.
     */
    fun getStringSet(key: String, defaultValue: Set<String>): Set<String> =
        sharedPreferences.getStringSet(key, defaultValue)?.toSet() ?: defaultValue

    fun putStringSet(key: String, value: Set<String>) = sharedPreferences.edit().putStringSet(key, value).apply()

    /** The activities whose start was already tracked once. */
    fun getSentActivityList(): Set<String> = getStringSet("sent_activity_list", emptySet())

    fun removeKey(key: String) = sharedPreferences.edit().remove(key).apply()

    /**
     * Removes every key of this file, the sent-activity list included, in one apply.
     */
    fun clear() = sharedPreferences.edit().clear().apply()
}
