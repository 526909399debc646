package P7

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.model.SdkInstance

/**
 * The SQLite database of one SDK instance. Its tables hold the column orders of app/columns and
 * the rows that the storage code reads and writes; every table is created when the database is
 * created, and any missing one on an upgrade.
 */
class DatabaseHelper(context: Context, private val sdkInstance: SdkInstance, databaseName: String) :
    SQLiteOpenHelper(context, databaseName + "_" + sdkInstance.instanceMeta.instanceId, null, VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        sdkInstance.logger.log { "Core_DatabaseHelper onCreate() : creating tables" }
        createTables(db)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        sdkInstance.logger.log { "Core_DatabaseHelper onUpgrade() : $oldVersion -> $newVersion" }
        createTables(db)
    }

    private fun createTables(db: SQLiteDatabase) {
        for (statement in TABLES) db.execSQL(statement)
    }

    companion object {
        const val VERSION = 1

        private const val ID = "_id INTEGER PRIMARY KEY AUTOINCREMENT"

        /** One CREATE statement per table; the column order is the one of app/columns. */
        private val TABLES = listOf(
            // BatchRetryColumns.columnsArray
            "CREATE TABLE IF NOT EXISTS BATCH_DATA ($ID, batch_data TEXT, retry_count INTEGER DEFAULT 0, retry_reason TEXT DEFAULT '[]')",
            // EventColumns
            "CREATE TABLE IF NOT EXISTS DATAPOINTS ($ID, gtime INTEGER, details TEXT)",
            // UserAttributeColumns.columnsArray
            "CREATE TABLE IF NOT EXISTS USERATTRIBUTES ($ID, name TEXT UNIQUE, value TEXT, last_tracked_time INTEGER, datatype TEXT)",
            // AttributeColumns
            "CREATE TABLE IF NOT EXISTS ATTRIBUTE_CACHE ($ID, attribute_name TEXT UNIQUE, attribute_value TEXT)",
            // KeyValueColumns
            "CREATE TABLE IF NOT EXISTS KEY_VALUE_STORE ($ID, key TEXT UNIQUE, value TEXT, timestamp INTEGER)",
            // UserAttributeSyncColumns
            "CREATE TABLE IF NOT EXISTS CUSTOM_DEVICE_ATTRIBUTES ($ID, name TEXT UNIQUE, value TEXT, tracked_time INTEGER, datatype TEXT, sync_status INTEGER DEFAULT 0)",
            // CrashColumns
            "CREATE TABLE IF NOT EXISTS CRASH_DATA ($ID, trace TEXT, crash_time INTEGER, crash_id TEXT)",
            // SyncColumns
            "CREATE TABLE IF NOT EXISTS SYNCED_CRASHES ($ID, trace TEXT, synced_time INTEGER)",
            // MessageColumns
            "CREATE TABLE IF NOT EXISTS MESSAGES ($ID, gtime INTEGER, msg TEXT, msgclicked INTEGER DEFAULT 0, msgttl INTEGER, msg_tag TEXT, campaign_id TEXT)",
            // CampaignColumns.camp_id_array
            "CREATE TABLE IF NOT EXISTS CAMPAIGNLIST ($ID, campaign_id TEXT, ttl INTEGER, notification_id TEXT, sent_time INTEGER)",
            // CampaignColumns.triggerColumns
            "CREATE TABLE IF NOT EXISTS TRIGGERED_CAMPAIGN_PATHS ($ID, campaign_id TEXT, module TEXT, trigger_campaign_path TEXT, " +
                "primary_event_time INTEGER, campaign_expiry_time INTEGER, time_for_secondary_event INTEGER, last_primary_event TEXT)",
            // CampaignPayloadColumns
            "CREATE TABLE IF NOT EXISTS CAMPAIGN_PAYLOADS ($ID, campaign_id TEXT UNIQUE, campaign_payload TEXT, expiry_time INTEGER)",
            // the in-app campaign row of data/mapper/CursorMapper
            "CREATE TABLE IF NOT EXISTS INAPP_V3 ($ID, campaign_id TEXT UNIQUE, type TEXT, status TEXT, state TEXT, priority INTEGER, " +
                "last_updated_time INTEGER, template_type TEXT, deletion_time INTEGER, last_received_time INTEGER, campaign_meta TEXT)",
            // RequestColumns
            "CREATE TABLE IF NOT EXISTS INAPP_STATS ($ID, timestamp INTEGER, request_id TEXT, payload TEXT, version INTEGER)",
            // UserAttributeColumns.repushColumnsArray (test in-app batches)
            "CREATE TABLE IF NOT EXISTS TEST_INAPP_BATCH_DATA ($ID, batch_data TEXT, bid TEXT)",
            // BatchRetryColumns._batchArray (test in-app events)
            "CREATE TABLE IF NOT EXISTS TEST_INAPP_DATAPOINTS ($ID, gtime INTEGER, details TEXT, campaign_id TEXT)",
        )
    }
}
