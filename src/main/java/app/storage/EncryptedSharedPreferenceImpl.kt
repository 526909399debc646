/*
 * Keeps an instance's preference values encrypted: every put turns the value into a string,
 * encrypts it with CryptoUtils and writes it to the instance's PreferenceStore, and every get
 * reads, decrypts and parses it back, so ints, longs and booleans are all stored as encrypted
 * text.
 */
package app.storage

import android.content.Context
import app.model.SdkInstance
import app.security.CryptoUtils

/**
 * The preferences of an instance with storage encryption on: values are encrypted with the
 * storage key kept in the Android keystore under [alias].
 */
class EncryptedSharedPreferenceImpl(private val context: Context, private val sdkInstance: SdkInstance) {

    @JvmField
    val alias: String = "storage_key_" + sdkInstance.instanceMeta.instanceId

    /**
     * Lazy, so the preferences file is looked up only on the first read or write.
     */
    private val preferences by lazy { StorageDatabase.getPreferences(context, sdkInstance) }

    fun getString(key: String, defaultValue: String?): String? =
        preferences.getString(key, null)?.let { CryptoUtils.decrypt(context, sdkInstance, it) } ?: defaultValue

    fun putString(key: String, value: String) = preferences.putString(key, CryptoUtils.encrypt(context, sdkInstance, value))

    fun getLong(key: String, defaultValue: Long): Long = getString(key, null)?.toLongOrNull() ?: defaultValue

    fun putLong(key: String, value: Long) = putString(key, value.toString())

    fun getInt(key: String, defaultValue: Int): Int = getString(key, null)?.toIntOrNull() ?: defaultValue

    fun putInt(key: String, value: Int) = putString(key, value.toString())

    /**
     * Strict parsing: only "true" or "false" gives a value; other text, or a missing key, gives
     * defaultValue.
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = getString(key, null)?.toBooleanStrictOrNull() ?: defaultValue

    fun putBoolean(key: String, value: Boolean) = putString(key, value.toString())
}
