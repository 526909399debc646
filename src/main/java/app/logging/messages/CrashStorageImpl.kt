/*
 * Stores crash records in CRASH_DATA and records of synced crash traces in SYNCED_CRASHES, behind
 * the UserDataRepository contract. Crash rows are written and read through the static helpers of
 * CrashEntityMapper. Queries use the storage reader, while per-row and expiry deletes use the open
 * helper's writable database. Each method logs its step, catches any throwable, and reports
 * failure as an empty list, false or a partial count instead of throwing. hasDataPoints empties
 * SYNCED_CRASHES, hasPendingBatch empties CRASH_DATA, and removeAttribute only reports whether
 * CRASH_DATA holds a given trace.
 */
package app.logging.messages

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import app.columns.CrashColumns
import app.columns.SyncColumns
import app.dto.CrashDto
import app.entities.CampaignData
import app.entities.SessionData
import app.logger.Logger2 as Logger
import app.model.SdkInstance
import app.query.WhereClause
import app.storage.QueryRequest
import app.storage.StorageDatabase

internal class CrashStorageImpl(
    context: Context,
    private val storage: StorageDatabase,
    private val sdkInstance: SdkInstance
): UserDataRepository {

    private val dbHelper = storage.reader
    private val mapper = CrashEntityMapper(context, sdkInstance, 0)

    override fun getDataPoints(): List<CrashDto> {
        var cursor: Cursor? = null
        return try {
            sdkInstance.logger.log { "CrashStorageImpl getDataPoints(): fetching stored crashes" }
            // Reads at most 30 crashes, oldest crash_time first, with no filter.
            cursor = dbHelper.query("CRASH_DATA", QueryRequest(
                CrashColumns.columns,
                null,
                orderBy = "crash_time ASC",
                limit = 30
            ))
            // moveToFirst both checks for a first row and moves onto it, so the do-while reads
            // that row before advancing. An empty or null cursor takes the else branch.
            if(cursor != null && cursor.moveToFirst()) {
                val crashes = mutableListOf<CampaignData>()
                do {
                    crashes.add(CrashEntityMapper.readCrash(cursor))
                } while (cursor.moveToNext())

                // Each CampaignData is copied field by field into a CrashDto, in the same
                // oldest-first order.
                crashes.toList().map { CrashDto(it.id,it.trace,it.crashTime,it.crashId) }
            }else {
                sdkInstance.logger.log { "CrashStorageImpl getDataPoints(): no crashes stored" }
                emptyList()
            }
        } catch (throwable: Throwable) {
            sdkInstance.logger.log(1, throwable) { "CrashStorageImpl getDataPoints(): Exception while fetching crashes" }
            emptyList()
        } finally {
            cursor?.close()
        }
    }

    override fun addOrUpdateDeviceAttribute(campaignData: CampaignData): Boolean {
        return try {
            sdkInstance.logger.log { "CrashStorageImpl addOrUpdateDeviceAttribute(): adding crash" }
            val writer = dbHelper
            // An insert result of -1 becomes false. toCrashValues leaves out _id when the crash id
            // is -1, so the database assigns it.
            val batchId = writer.database.insert("CRASH_DATA", CrashEntityMapper.toCrashValues(campaignData))
            batchId != -1L
        } catch (throwable: Throwable) {
            sdkInstance.logger.log(1, throwable) { "CrashStorageImpl addOrUpdateDeviceAttribute(): Error while adding crash" }
            false
        }
    }

    override fun isAttributePresent(trace: String): Boolean {
        var cursor: Cursor? = null
        return try {
            sdkInstance.logger.log { "CrashStorageImpl isAttributePresent(): Checking synced crash entry" }
            cursor = dbHelper.query("SYNCED_CRASHES", QueryRequest(
                SyncColumns.columns,
                WhereClause("trace = ?", arrayOf("$trace"))
            ))
            // True when at least one synced row has exactly this trace text.
            cursor != null && cursor.count != 0
        } catch (throwable: Throwable) {
            sdkInstance.logger.log(1, throwable) { "CrashStorageImpl isAttributePresent(): Error while reading synced crash entry" }
            false
        } finally {
            cursor?.close()
        }
    }

    override fun removeAttribute(trace: String): Boolean {
        var cursor: Cursor? = null
        return try {
            sdkInstance.logger.log { "CrashStorageImpl removeAttribute(): Checking crash entry" }
            cursor = dbHelper.query("CRASH_DATA", QueryRequest(
                CrashColumns.columns,
                WhereClause("trace = ?", arrayOf(trace))
            ))
            // True when at least one crash row has exactly this trace; no row is deleted here.
            cursor != null && cursor.count != 0
        } catch (throwable: Throwable) {
            sdkInstance.logger.log(1, throwable) { "CrashStorageImpl removeAttribute(): Error while reading crash entry" }
            false
        } finally {
            cursor?.close()
        }
    }

    override fun storeUserSession(syncData: SessionData): Boolean {
        return try {
            sdkInstance.logger.log { "CrashStorageImpl storeUserSession(): storing synced crash" }

            val contentValues = ContentValues().apply {
                // An id of -1 leaves _id out so the database assigns one.
                if (syncData.id != -1) put("_id", syncData.id)
                put("trace", syncData.trace)
                put("synced_time", syncData.syncedTime)
            }
            val rowId = dbHelper.database.insert("SYNCED_CRASHES", contentValues)
            rowId != -1L
        } catch (throwable: Throwable) {
            sdkInstance.logger.log(1, throwable) { "CrashStorageImpl storeUserSession(): Failed to write synced crash to database." }
            false
        }
    }

    override fun writeBatch(list: ArrayList<CampaignData>): Int {
        var totalRowsDeleted = 0
        try {
            sdkInstance.logger.log { "CrashStorageImpl writeBatch(): deleting crashes" }
            // Deletes one crash at a time by _id. A failed delete is logged and skipped, so the
            // loop continues and the total counts only rows actually removed. For example, with
            // three crashes where the second delete throws and the others match one row each, the
            // result is 1 + 0 + 1 = 2.
            for (crash in list) {
                val whereArgs = arrayOf(crash.id.toString())
                val database = dbHelper.database
                val deleteCount = try {
                    database.openHelper.writableDatabase.delete("CRASH_DATA", "_id = ?", whereArgs)
                } catch (throwable: Throwable) {
                    Logger.log(1, throwable) { "delete(): failed to delete rows" }
                    -1
                }
                if (deleteCount != -1) {
                    totalRowsDeleted += deleteCount
                }
            }
        } catch (throwable: Throwable) {
            sdkInstance.logger.log(1, throwable) { "CrashStorageImpl writeBatch(): failed while deleting" }
        }
        return totalRowsDeleted
    }

    override fun hasDataPoints(): Boolean {
        return try {
            sdkInstance.logger.log { "CrashStorageImpl hasDataPoints(): clearing synced crashes" }
            // Deletes every row in SYNCED_CRASHES and reports true unless the helper returns -1.
            val rows = dbHelper.database.delete("SYNCED_CRASHES", null)
            rows != -1
        } catch (throwable: Throwable) {
            sdkInstance.logger.log(1, throwable){"CrashStorageImpl hasDataPoints(): failed to clear synced crashes"}
            false
        }
    }

    override fun hasPendingBatch(): Boolean {
        return try {
            sdkInstance.logger.log { "CrashStorageImpl hasPendingBatch(): clearing crashes" }
            // Deletes every row in CRASH_DATA and reports true unless the helper returns -1.
            val rows = dbHelper.database.delete("CRASH_DATA", null)
            rows != -1
        } catch (throwable: Throwable) {
            sdkInstance.logger.log(1, throwable){"CrashStorageImpl hasPendingBatch(): failed to clear crashes"}
            false
        }
    }

    override fun deleteExpiredData(currentTime: Long): Boolean {
        return try {
            sdkInstance.logger.log { "CrashStorageImpl deleteExpiredData(): deleting expired synced crashes" }
            val writer = storage.reader
            // syncedMillis is subtracted without scaling. For example, currentTime 5,000,000 and
            // syncedMillis 1,000,000 give a cutoff of 4,000,000, and the <= comparison also
            // deletes a row synced at exactly 4,000,000.
            val attributeTtlTime = currentTime - sdkInstance.remoteConfig.crashConfig.syncedMillis
            val whereArgs = arrayOf(attributeTtlTime.toString())
            val database = writer.database
            val deleteCount = try {
                database.openHelper.writableDatabase.delete("SYNCED_CRASHES", "synced_time <= ? ", whereArgs)
            } catch (throwable: Throwable) {
                Logger.log(1, throwable) { "delete(): failed to delete rows" }
                -1
            }

            // True whenever the delete ran, even if no rows matched. A caught delete error yields
            // -1 and therefore false.
            deleteCount != -1
        } catch (throwable: Throwable) {
            sdkInstance.logger.log(1, throwable) { "CrashStorageImpl deleteExpiredData(): failed trying to delete expired synced crashes" }
            false
        }
    }
}
