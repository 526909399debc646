package app.repository.local

import android.content.Context
import app.columns.BatchRetryColumns
import app.columns.EventColumns
import app.columns.UserAttributeColumns
import app.columns.UserAttributeSyncColumns
import app.database.SqlReader
import app.entities.AttributeEntity
import app.entities.BatchEntity
import app.entities.DetailEntity
import app.entities.DeviceAttributeEntity
import app.logging.messages.CrashEntityMapper
import app.model.SdkInstance
import app.model.StorageProvider
import app.network.BaseRequest
import app.state.TrackingState
import app.utils.getPlatformInfo
import app.query.WhereClause
import app.storage.QueryRequest
import app.storage.StorageDatabase
import java.util.UUID
import utils.NetworkRequestHelper

/**
 * The local repository of one SDK instance: data points, batches and the values kept in its
 * preferences, on the instance's database ([dbAdapter]) through [dataAccessor].
 */
class TagDao(context: Context, @JvmField val dbAdapter: SqlReader, @JvmField val sdkInstance: SdkInstance) {

    @JvmField
    val dataAccessor = StorageDatabase(context, dbAdapter, sdkInstance)

    private val mapper = CrashEntityMapper(context, sdkInstance, 0)

    /** Stores one data point; its row id, or -1. */
    fun addEvent(event: DetailEntity): Long = dbAdapter.insert(TABLE_DATAPOINTS, mapper.detailToValues(event))

    /** The oldest [batchSize] data points. */
    fun getDataPoints(batchSize: Int): List<DetailEntity> {
        val cursor = dbAdapter.query(
            TABLE_DATAPOINTS,
            QueryRequest(EventColumns.EVENT_TABLE_COLUMNS, null, orderBy = "gtime ASC", limit = batchSize)
        ) ?: return emptyList()
        return cursor.use { c -> buildList { while (c.moveToNext()) add(mapper.readDetail(c)) } }
    }

    fun deleteDataPoints(dataPoints: List<DetailEntity>) {
        for (dataPoint in dataPoints) {
            dbAdapter.delete(TABLE_DATAPOINTS, WhereClause("_id = ?", arrayOf(dataPoint.id.toString())))
        }
    }

    /** The stored batches, oldest first, at most [batchSize]. */
    fun getBatchEntities(batchSize: Int = 100): List<BatchEntity> {
        val cursor = dbAdapter.query(
            TABLE_BATCH_DATA,
            QueryRequest(BatchRetryColumns.columnsArray, null, orderBy = "_id ASC", limit = batchSize)
        ) ?: return emptyList()
        return cursor.use { c -> buildList { while (c.moveToNext()) add(mapper.readBatch(c)) } }
    }

    fun writeBatch(batch: BatchEntity): Long = dbAdapter.insert(TABLE_BATCH_DATA, mapper.batchToValues(batch))

    fun updateBatch(batch: BatchEntity): Int =
        dbAdapter.update(TABLE_BATCH_DATA, mapper.batchToValues(batch), WhereClause("_id = ?", arrayOf(batch.id.toString())))

    fun deleteBatch(batch: BatchEntity): Int =
        dbAdapter.delete(TABLE_BATCH_DATA, WhereClause("_id = ?", arrayOf(batch.id.toString())))

    /** The advertising id kept for the device, or "" when none is known. */
    fun getGaid(): String = dataAccessor.preference.getString(KEY_GAID, null) ?: ""

    fun storeGaid(gaid: String) = dataAccessor.preference.putString(KEY_GAID, gaid)

    /** The id the SDK gave this device, made on first use. */
    fun getDeviceId(): String = synchronized(this) {
        dataAccessor.preference.getString(KEY_DEVICE_ID, null)
            ?: UUID.randomUUID().toString().also { dataAccessor.preference.putString(KEY_DEVICE_ID, it) }
    }

    /** The next batch number (1, 2, ...), kept across runs. */
    fun nextBatchNumber(): Long = synchronized(this) {
        val next = dataAccessor.preference.getLong(KEY_BATCH_NUMBER, 0) + 1
        dataAccessor.preference.putLong(KEY_BATCH_NUMBER, next)
        next
    }

    fun isSdkEnabled(): Boolean = dataAccessor.preference.getBoolean(KEY_SDK_ENABLED, true)

    fun storeSdkEnabled(isEnabled: Boolean) = dataAccessor.preference.putBoolean(KEY_SDK_ENABLED, isEnabled)

    /** The remote config JSON last fetched for the instance, or null before the first fetch. */
    fun getRemoteConfig(): String? = dataAccessor.preference.getString(KEY_REMOTE_CONFIG, null)

    fun storeRemoteConfig(configJson: String) = dataAccessor.preference.putString(KEY_REMOTE_CONFIG, configJson)

    /** Whether the SDK is enabled for this instance. */
    fun getSdkStatus(): SdkState = SdkState(isSdkEnabled())

    /** What every request to the backend carries: the app id, the platform and the encryption key. */
    fun getBaseRequest(): BaseRequest =
        BaseRequest(sdkInstance.instanceMeta.instanceId, dataAccessor.context.getPlatformInfo())
            .also { it.encryptionKey = NetworkRequestHelper.getEncryptionKey(sdkInstance) }

    /** Whether the user consented to data tracking (false until granted). */
    fun getConsentState(): ConsentState = ConsentState(dataAccessor.preference.getBoolean(KEY_CONSENT, false))

    fun storeConsentState(isGranted: Boolean) = dataAccessor.preference.putBoolean(KEY_CONSENT, isGranted)

    /** Whether data tracking is on (it is until the user opts out). */
    fun getTrackingState(): TrackingState =
        if (dataAccessor.preference.getBoolean(KEY_TRACKING_OPTED_OUT, false)) TrackingState.DISABLED else TrackingState.ENABLED

    fun storeTrackingState(state: TrackingState) =
        dataAccessor.preference.putBoolean(KEY_TRACKING_OPTED_OUT, state == TrackingState.DISABLED)

    /** Stores [attribute] in place of the stored one of the same name; false when that fails. */
    fun addOrUpdateAttribute(attribute: AttributeEntity): Boolean {
        val values = mapper.attributeToValues(attribute)
        val updated = dbAdapter.update(TABLE_USER_ATTRIBUTES, values, WhereClause("name = ?", arrayOf(attribute.name)))
        if (updated > 0) return true
        return updated == 0 && dbAdapter.insert(TABLE_USER_ATTRIBUTES, values) != -1L
    }

    /** Adds a device attribute row; its row id, or -1. */
    fun addDeviceAttribute(attribute: DeviceAttributeEntity): Long =
        dbAdapter.insert(TABLE_DEVICE_ATTRIBUTES, mapper.attributeToValues(attribute))

    /** The device attributes tracked so far, by name. */
    fun getDeviceAttributes(): Map<String, String> = readNameValues(TABLE_DEVICE_ATTRIBUTES, UserAttributeSyncColumns.columns)

    /** The user attributes tracked so far, by name. */
    fun getUserAttributes(): Map<String, String> = readNameValues(TABLE_USER_ATTRIBUTES, UserAttributeColumns.columnsArray)

    /** The unique id the app set for the user, or null before one is set. */
    fun getUserId(): String? = getUserAttributes()[UNIQUE_ID_ATTRIBUTE]

    /** The user's unique id and the device id. */
    fun getUserDetails(): StorageProvider = StorageProvider(getUserId(), getDeviceId())

    private fun readNameValues(table: String, columns: Array<String>): Map<String, String> {
        val cursor = dbAdapter.query(table, QueryRequest(columns, null)) ?: return emptyMap()
        return cursor.use { c ->
            val values = LinkedHashMap<String, String>()
            while (c.moveToNext()) {
                values[c.getString(1)] = app.security.CryptoUtils.decrypt(dataAccessor.context, sdkInstance, c.getString(2))
            }
            values
        }
    }

    fun deleteStoredLastFailedBatch() = dataAccessor.preference.removeKey(KEY_LAST_FAILED_BATCH)

    /** Removes every row the core stores and the instance's preferences. */
    fun clearData() {
        for (table in CORE_TABLES) dbAdapter.delete(table, null)
        dataAccessor.preference.clear()
    }

    companion object {
        const val TABLE_DATAPOINTS = "DATAPOINTS"
        const val TABLE_BATCH_DATA = "BATCH_DATA"
        const val TABLE_USER_ATTRIBUTES = "USERATTRIBUTES"
        const val TABLE_DEVICE_ATTRIBUTES = "CUSTOM_DEVICE_ATTRIBUTES"
        const val UNIQUE_ID_ATTRIBUTE = "USER_ATTRIBUTE_UNIQUE_ID"
        private const val KEY_CONSENT = "data_tracking_consent"
        private const val KEY_TRACKING_OPTED_OUT = "data_tracking_opted_out"
        private val CORE_TABLES = listOf(
            TABLE_DATAPOINTS, TABLE_BATCH_DATA, TABLE_USER_ATTRIBUTES, "ATTRIBUTE_CACHE", "KEY_VALUE_STORE",
            TABLE_DEVICE_ATTRIBUTES, "CRASH_DATA", "SYNCED_CRASHES"
        )
        private const val KEY_GAID = "gaid"
        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_BATCH_NUMBER = "batch_number"
        private const val KEY_SDK_ENABLED = "enable_sdk"
        private const val KEY_REMOTE_CONFIG = "remote_configuration"
        const val KEY_LAST_FAILED_BATCH = "last_failed_batch_data"
    }

    /** The SDK's on/off state for the instance. */
    data class SdkState(@JvmField val isEnabled: Boolean)

    /** The user's data-tracking consent. */
    data class ConsentState(@JvmField val isGranted: Boolean)
}
