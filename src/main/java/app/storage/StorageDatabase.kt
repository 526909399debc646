package app.storage

import android.content.Context
import app.database.SqlReader
import app.model.SdkInstance

/**
 * The local storage of one SDK instance as its repositories reach it: the SQLite database
 * ([dbAdapter], also [reader]) and the instance's preferences ([preference]).
 */
class StorageDatabase(
    @JvmField val context: Context,
    @JvmField val dbAdapter: SqlReader,
    @JvmField val sdkInstance: SdkInstance,
) {
    @JvmField
    val preference: PreferenceStore = getPreferences(context, sdkInstance)

    val reader: SqlReader get() = dbAdapter

    fun getSharedPrefs(): PreferenceStore = preference

    companion object {
        private val databases = HashMap<String, SqlReader>()
        private val preferences = HashMap<String, PreferenceStore>()
        private const val COMMON = "pref_common"

        private fun isEncrypted(sdkInstance: SdkInstance) =
            sdkInstance.initConfig.storageSecurityConfig.storageEncryptionConfig.isEncryptionEnabled

        /** The database of [sdkInstance], opened on first use and shared afterwards. */
        @JvmStatic
        fun getDatabase(context: Context, sdkInstance: SdkInstance): SqlReader {
            val appContext = context.applicationContext ?: context
            synchronized(databases) {
                return databases.getOrPut(sdkInstance.instanceMeta.instanceId + isEncrypted(sdkInstance)) {
                    SqlReader(appContext, sdkInstance)
                }
            }
        }

        /** The preferences of [sdkInstance] (plain or encrypted storage keep separate files). */
        @JvmStatic
        fun getPreferences(context: Context, sdkInstance: SdkInstance): PreferenceStore {
            val name = "pref_" + sdkInstance.instanceMeta.instanceId + if (isEncrypted(sdkInstance)) "_encrypted" else ""
            return preferences(context, name)
        }

        /** Makes sure the process-wide preferences are loaded before the first read. */
        @JvmStatic
        fun ensureInitialised() {
            synchronized(preferences) { preferences[COMMON]?.sharedPreferences?.all }
        }

        /** Preferences shared by every instance of the process. */
        @JvmStatic
        fun getSharedPreferences(context: Context): PreferenceStore = preferences(context, COMMON)

        private fun preferences(context: Context, name: String): PreferenceStore {
            synchronized(preferences) {
                return preferences.getOrPut(name) {
                    PreferenceStore((context.applicationContext ?: context).getSharedPreferences(name, Context.MODE_PRIVATE))
                }
            }
        }
    }
}
