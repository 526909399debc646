package app.push.repository

import android.content.ContentValues
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import app.model.SdkInstance

/**
 * Copies the push module's tables from an instance's old database into its new one when the
 * SDK's storage moves: the shown campaigns (CAMPAIGNLIST) and the campaigns kept for reposting
 * (PUSH_REPOST_CAMPAIGNS). Row ids are given anew.
 */
class PushDatabaseMigrationHelper(
    private val sdkInstance: SdkInstance,
    private val source: SQLiteDatabase,
    private val target: SQLiteDatabase,
) {

    fun migrate() {
        migrateTable("CAMPAIGNLIST", "migrateCampaignListTable")
        migrateTable("PUSH_REPOST_CAMPAIGNS", "migratePushRepostCampaignsTable")
    }

    private fun migrateTable(table: String, step: String) {
        try {
            sdkInstance.logger.print { "PushBase_DatabaseMigrationHelper $step() : will migrate data" }
            source.query(table, null, null, null, null, null, null).use { cursor ->
                while (cursor.moveToNext()) {
                    val values = ContentValues()
                    DatabaseUtils.cursorRowToContentValues(cursor, values)
                    values.remove("_id")
                    target.insert(table, null, values)
                }
            }
        } catch (t: Throwable) {
            sdkInstance.logger.print(1, t) { "PushBase_DatabaseMigrationHelper $step() : " }
        }
    }
}
