/*
 * Keeps the device attribute table CUSTOM_DEVICE_ATTRIBUTES and a feature-usage map behind the
 * UsageRepository contract. Attribute rows are queried through the shared storage reader and
 * turned into entities by CrashEntityMapper, which decrypts values on read and encrypts them on
 * write. Updates and expiry deletes go through the open helper's writable database. Rows with
 * sync_status 0 are the pending ones that are fetched and probed, and rows with sync_status 1 are
 * the ones that can expire. The feature-usage map is kept as one JSON string in shared
 * preferences, beside an integer sync version, and most methods log a failure and return an empty,
 * false or -1 result instead of throwing.
 */
package app.logging.messages

import android.content.Context
import android.database.Cursor
import app.columns.UserAttributeSyncColumns
import app.entities.DeviceAttributeEntity
import app.logger.Logger2 as Logger
import app.model.SdkInstance
import app.query.WhereClause
import app.storage.QueryRequest
import app.storage.StorageDatabase
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

internal class AttributeStorageImpl(
    context: Context,
    private val storage: StorageDatabase,
    private val sdkInstance: SdkInstance
): UsageRepository {

    private val dbHelper = storage.reader
    /**
     * Built with the SdkInstance constructor because every mapping function it offers casts its
     * owner to SdkInstance.
     */
    private val mapper = CrashEntityMapper(context, sdkInstance, 0)

    override fun getBatchedData(): List<DeviceAttributeEntity> {
        var cursor: Cursor? = null
        return try {
            sdkInstance.logger.log { "AttributeStorageImpl getBatchedData(): fetching un-synced attributes" }
            // Takes at most 100 pending rows, oldest tracked_time first, so a large backlog is
            // drained in time order over several calls.
            cursor = dbHelper.query("CUSTOM_DEVICE_ATTRIBUTES", QueryRequest(
                UserAttributeSyncColumns.columns,
                WhereClause("sync_status= ? ", arrayOf("0")),
                orderBy = "tracked_time ASC",// Priority of attributes according to time
                limit = 100
            ))
            // A null cursor and a cursor with zero rows both give an empty list.
            if (cursor == null || cursor.count == 0) {
                sdkInstance.logger.log { "AttributeStorageImpl getBatchedData(): no un-synced attributes" }
                emptyList()
            } else {
                val attributes = mutableListOf<DeviceAttributeEntity>()
                while (cursor.moveToNext()) {
                    // Rows are decoded by position, so UserAttributeSyncColumns.columns must keep
                    // name at 1, value at 2, tracked time at 3, datatype at 4 and sync status at
                    // 5.
                    attributes.add(mapper.readDeviceAttribute(cursor))
                }
                attributes.toList()
            }
        } catch (throwable: Throwable) {
            // Any failure, including a decrypt error on a single row, discards the whole batch and
            // yields an empty list.
            sdkInstance.logger.log(1, throwable) { "AttributeStorageImpl getBatchedData(): Exception while fetching attributes" }
            emptyList()
        } finally {
            // Runs on both the normal and the failure path, so the cursor is released whatever
            // happens.
            cursor?.close()
        }
    }

    override fun getUsageMetaData(): Map<String, String> {
        sdkInstance.logger.log { "AttributeStorageImpl getUsageMetaData()" }
        // A missing preference gives an empty map, and JSON that cannot be decoded is caught by
        // runCatching and also gives an empty map.
        return runCatching {
            val featureUsageString = storage.getSharedPrefs().getString("core_feature_usage", null)
            val featureUsage = featureUsageString?.let {
                Json.decodeFromString(MapSerializer(String.serializer(), String.serializer()), it)
            } ?: emptyMap()

            featureUsage
        }.getOrDefault(emptyMap())
    }

    override fun deleteExpiredBatches(currentTime: Long): Int {
        sdkInstance.logger.log { "AttributeStorageImpl deleteExpiredBatches()" }
        // The expiry is configured in seconds and scaled by 1000 before it is subtracted. For
        // example, currentTime 10,000,000 and an expiry of 3600 give a cutoff of 6,400,000, so
        // only rows with sync_status 1 tracked before that time are deleted.
        val whereArgs = arrayOf(
            (currentTime - 1000 * sdkInstance.remoteConfig.dataSync.attributeExpirySeconds).toString(),
            "1"
        )
        val database = dbHelper.database
        val deleteCount = try {
            database.openHelper.writableDatabase.delete(
                "CUSTOM_DEVICE_ATTRIBUTES",
                "tracked_time < ? AND sync_status = ?",
                whereArgs
            )
        } catch (throwable: Throwable) {
            // -1 lets the caller tell a failed delete apart from a delete that matched no rows.
            Logger.log(1, throwable) { "delete(): failed to delete rows" }
            -1
        }
        return deleteCount
    }

    override fun hasDataPoints(): Boolean {
        var cursor: Cursor? = null
        return try {
            sdkInstance.logger.log { "AttributeStorageImpl hasDataPoints(): checking un-synced attributes" }
            cursor = dbHelper.query(
                "CUSTOM_DEVICE_ATTRIBUTES",
                QueryRequest(
                    arrayOf("_id"),
                    WhereClause("sync_status= ? ", arrayOf("0")),
                    limit = 1
                )
            )

            // Only _id is requested, with limit 1, so this is an existence check that decrypts no
            // values.
            cursor != null && cursor.count != 0
        } catch (throwable: Throwable) {
            sdkInstance.logger.log(1, throwable){ "AttributeStorageImpl hasDataPoints(): failed while checking un-synced attributes" }
            false
        } finally {
            cursor?.close()
        }
    }

    override fun getPendingBatchCount(): Int {
        sdkInstance.logger.log { "AttributeStorageImpl getPendingBatchCount(): clearing attributes" }
        // Deletes every row in the table, pending or synced, and returns the delete count from the
        // database helper.
        return dbHelper.database.delete("CUSTOM_DEVICE_ATTRIBUTES", null)
    }

    override fun storeUsageMetaData(featureUsage: Map<String, String>) {
        return try {
            sdkInstance.logger.log { "AttributeStorageImpl storeUsageMetaData()" }
            storage.getSharedPrefs().putString(
                "core_feature_usage",
                Json.encodeToString(MapSerializer(String.serializer(), String.serializer()), featureUsage)
            )
        }catch (throwable: Throwable) {
            // Encoding or write failures are logged and swallowed, so a previously stored map
            // stays in place.
            sdkInstance.logger.log(1, throwable) { "AttributeStorageImpl storeUsageMetaData(): " }
        }
    }

    override fun storeSyncVersion(v: Int) {
        sdkInstance.logger.log { "AttributeStorageImpl storeSyncVersion: version: $v" }
        storage.getSharedPrefs().putInt("core_usage_meta_data_sync_version", v)

    }

    override fun getSyncVersion(): Int {
        sdkInstance.logger.log { "AttributeStorageImpl getSyncVersion" }
        // Returns -1 when no version has ever been stored.
        return storage.getSharedPrefs().getInt("core_usage_meta_data_sync_version", -1)
    }

    override fun writeBatchCount(attributes: ArrayList<DeviceAttributeEntity>): Int {
        sdkInstance.logger.log { "AttributeStorageImpl writeBatchCount: attributes: $attributes" }
        // Each attribute is matched by name, and the DeviceAttributeEntity overload of
        // attributeToValues also writes tracked_time and sync_status, so every update rewrites the
        // stored status.
        for (attribute in attributes) {
            val whereArgs = arrayOf("")
            val contentValues = mapper.attributeToValues(attribute)

            whereArgs[0] = attribute.name
            val database = dbHelper.database
            val updateCount = try {
                database.openHelper.writableDatabase.update(
                    "CUSTOM_DEVICE_ATTRIBUTES", contentValues, "name = ?", whereArgs
                )
            } catch (throwable: Throwable) {
                Logger.log(1, throwable) { "update(): failed to update rows" }
                -1
            }
            // Stops at the first failed update and returns -1, leaving the updates already made in
            // place. A name that matches no row gives 0 and counts as success.
            if (updateCount == -1){
                return -1
            }
        }

        return 0
    }
}
