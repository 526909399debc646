/*
 * Converts cursor rows into entity objects and converts entities into ContentValues, encrypting
 * the stored value or payload column on write and decrypting it on read through CryptoUtils.
 * Readers decode columns by position, so each one depends on the caller's projection keeping that
 * order. Writers leave out _id when the entity carries -1, which lets the database assign it on
 * insert. The same class also serves as an OnFailureListener, and the constructor chosen fixes
 * whether owner is an SdkInstance, which every mapping function needs, or a TaskCompletionSource,
 * which onFailure needs. Crash rows are handled by static companion helpers that use neither owner
 * nor context and store the trace unencrypted.
 */
package app.logging.messages

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import app.attributes.ConditionManager
import app.entities.AttributeEntity
import app.entities.BatchEntity
import app.entities.CampaignData
import app.entities.DetailEntity
import app.entities.DeviceAttributeEntity
import app.entities.KeyValueEntity
import app.entities.MessageEntity
import app.logs.SdkHelper
import app.model.SdkInstance
import app.model.StorageProvider
import app.security.CryptoUtils
import app.sync.SyncTaskHelper
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.TaskCompletionSource
import org.json.JSONObject

// owner is the SdkInstance for the mapping functions, or the TaskCompletionSource for onFailure().
internal class CrashEntityMapper private constructor(val context: Context, val owner: Any) :
    OnFailureListener {

    /**
     * Produces an instance whose owner is the task source, so only onFailure can be used on it.
     */
    constructor(
        syncTaskHelper: SyncTaskHelper,
        taskCompletionSource: TaskCompletionSource<*>,
        context: Context
    ) : this(context, taskCompletionSource)

    /**
     * Produces an instance whose owner is the SdkInstance, which the read and write functions
     * require.
     */
    constructor(context: Context, sdkInstance: SdkInstance, mode: Int) : this(context, sdkInstance)

    /**
     * The cast runs on every access and throws ClassCastException when owner is a
     * TaskCompletionSource.
     */
    private val sdkInstance: SdkInstance
        get() = owner as SdkInstance

    fun getStorageProvider(): StorageProvider {
        return SdkHelper.getUserDetails(context, sdkInstance)
    }

    fun readBatch(cursor: Cursor): BatchEntity {
        val id = cursor.getLong(0)
        // Column 1 holds encrypted JSON text, which is decrypted before JSONObject parses it. A
        // decrypt or JSON error propagates to the caller.
        val batchData: String = cursor.getString(1).let {
            CryptoUtils.decrypt(context, sdkInstance, it)
        }
        val retryCount = cursor.getInt(2)
        // A null retry reason becomes the text [], so BatchEntity never receives null.
        val retryReason = cursor.getString(3)?:"[]"

        return BatchEntity(id, JSONObject(batchData), retryCount, retryReason)
    }

    fun readAttribute(cursor: Cursor): AttributeEntity {
        // Column 0 is skipped; name, encrypted value, last tracked time and datatype are read from
        // columns 1 to 4.
        val name: String = cursor.getString(1)
        val value: String = cursor.getString(2).let {
            CryptoUtils.decrypt(context, sdkInstance, it)
        }
        val lastTrackedTime = cursor.getLong(3)
        val datatype: String = cursor.getString(4)

        return AttributeEntity(lastTrackedTime, name, value, datatype)
    }

    fun readDetail(cursor: Cursor): DetailEntity {
        val id = cursor.getLong(0)
        val gtime = cursor.getLong(1)
        val details: String = cursor.getString(2).let {
            CryptoUtils.decrypt(context, sdkInstance, it)
        }

        return DetailEntity(id, gtime, details)
    }

    fun readDeviceAttribute(cursor: Cursor): DeviceAttributeEntity {
        val name: String = cursor.getString(1)
        val value: String = cursor.getString(2).let {
            CryptoUtils.decrypt(context, sdkInstance, it)
        }
        val datatype: String = cursor.getString(4)
        val trackedTime = cursor.getLong(3)
        // Column 5 carries the sync status, where 0 marks a pending row for the queries in
        // AttributeStorageImpl.
        val syncStatus = cursor.getInt(5)

        return DeviceAttributeEntity(name, value, datatype, trackedTime, syncStatus)
    }

    fun readUserAttribute(cursor: Cursor): ConditionManager {
        val key: String = cursor.getString(1)
        val value: String = cursor.getString(2).let {
            CryptoUtils.decrypt(context, sdkInstance, it)
        }
        // Only the value column is decrypted; the key at column 1 is stored in plain text.
        return ConditionManager(key,value)
    }

    fun readKeyValue(cursor: Cursor): KeyValueEntity {
        // Here column 0 is kept as the id, unlike the attribute readers, which skip it.
        val id = cursor.getLong(0)
        val key: String = cursor.getString(1)
        val value: String = cursor.getString(2).let {
            CryptoUtils.decrypt(context, sdkInstance, it)
        }
        val timestamp = cursor.getLong(3)

        return KeyValueEntity(id, timestamp, key, value)
    }

    /**
     * This AttributeEntity overload writes last_tracked_time and no status, while the
     * DeviceAttributeEntity overload below writes tracked_time and sync_status. Each matches the
     * column names its reader expects.
     */
    fun attributeToValues(attributeEntity: AttributeEntity): ContentValues {
        return ContentValues().apply {
            put("name", attributeEntity.name)
            put("value", attributeEntity.value.let {
                CryptoUtils.encrypt(context, sdkInstance, it)
            })
            put("last_tracked_time", attributeEntity.trackedTime)
            put("datatype", attributeEntity.datatype)
        }
    }

    fun batchToValues(entity: BatchEntity): ContentValues {
        return ContentValues().apply {
            // For example, an entity with id -1 produces values without _id, so an insert gets a
            // fresh row id, while id 7 writes _id 7 explicitly.
            if (entity.id != -1L) put("_id", entity.id)
            // The JSONObject is serialized to text and then encrypted, which readBatch reverses.
            put("batch_data", entity.data.toString().let {
                CryptoUtils.encrypt(context, sdkInstance, it)
            })
            put("retry_count", entity.retryCount)
            put("retry_reason", entity.retryReason)
        }
    }

    fun detailToValues(detailEntity: DetailEntity): ContentValues {
        return ContentValues().apply {
            if (detailEntity.id != -1L) put(
                "_id", detailEntity.id
            )
            put("gtime", detailEntity.gtime)
            put("details", detailEntity.details.let {
                CryptoUtils.encrypt(context, sdkInstance, it)
            })
        }
    }

    fun userAttributeToValues(conditionManager: ConditionManager): ContentValues{
        return ContentValues().apply {
            // An attribute pair (kind 2) holds the name in first and the value in second.
            put("attribute_name", conditionManager.first as String)
            // Both casts throw if first or second is not a String, and only the value is
            // encrypted.
            put("attribute_value", (conditionManager.second as String).let {
                CryptoUtils.encrypt(context, sdkInstance, it)
            })
        }
    }

    fun attributeToValues(attributeEntity: DeviceAttributeEntity): ContentValues{
        return ContentValues().apply {
            put("name", attributeEntity.name)
            put("value", attributeEntity.value.let {
                CryptoUtils.encrypt(context, sdkInstance, it)
            })
            put("tracked_time", attributeEntity.trackedTime)
            put("datatype", attributeEntity.datatype)
            put("sync_status", attributeEntity.syncStatus)
        }
    }

    fun messageToValues(messageEntity: MessageEntity): ContentValues{
        return ContentValues().apply {
            if(messageEntity.id != -1L) put("_id", messageEntity.id)
            // Only msg is encrypted; the clicked flag, ttl, tag and campaign id are stored as
            // given.
            put("msg", messageEntity.msg.let {
                CryptoUtils.encrypt(context, sdkInstance, it)
            })
            put("gtime", messageEntity.gtime)

            put("msgclicked", messageEntity.clicked)
            put("msgttl", messageEntity.ttl)
            put("msg_tag", messageEntity.msgTag)
            put("campaign_id", messageEntity.campaignId)
        }
    }

    fun keyValueToValues(keyValueEntity: KeyValueEntity): ContentValues{
        return ContentValues().apply {
            if(keyValueEntity.id!= -1L) put("_id", keyValueEntity.id)
            put("key", keyValueEntity.key)
            put("value", keyValueEntity.value.let {
                CryptoUtils.encrypt(context, sdkInstance, it)
            })
            put("timestamp", keyValueEntity.timestamp)
        }
    }

    /**
     * Fails the waiting task with this exception so that listeners on its Task see the error, then
     * passes control to SyncTaskHelper.handleFailure. This throws ClassCastException when owner is
     * an SdkInstance.
     */
    override fun onFailure(exception: Exception) {
        (owner as TaskCompletionSource<*>).setException(exception)
        SyncTaskHelper.handleFailure(context)
    }

    companion object {
        @JvmStatic
        fun toCrashValues(campaignData: CampaignData): ContentValues {
            return ContentValues().apply {
                // The crash id is an Int, so it is compared with Int -1, and the trace is written
                // without encryption.
                if(campaignData.id != -1) put("_id", campaignData.id)
                put("trace", campaignData.trace)
                put("crash_time", campaignData.crashTime)
                put("crash_id", campaignData.crashId)
            }
        }

        @JvmStatic
        fun readCrash(cursor: Cursor): CampaignData {
            // Reads columns 0 to 3 as id, trace, crash time and crash id, mirroring the fields
            // written by toCrashValues.
            val id = cursor.getInt(0)
            val trace: String = cursor.getString(1)
            val crashTime = cursor.getLong(2)
            val crashId: String = cursor.getString(3)

            return CampaignData(id, trace, crashTime, crashId)
        }
    }
}
