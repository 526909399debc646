/*
 * Converts between database rows and the in-app entities. Write methods build ContentValues for
 * insert or update, and read methods pull fields from a Cursor by fixed column position. Campaign
 * meta, payloads and batch data are encrypted with CryptoUtils before storage and decrypted on
 * read, using this instance's context and sdkInstance. Show state is stored as one JSON text
 * column with show_count, last_show_time and is_clicked keys. The list readers start with
 * moveToFirst and return an empty result for a null or empty cursor.
 */
package data.mapper

import entity.CampaignEntity
import entity.PayloadEntity
import model.ShowState
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import app.inapp.db.TestInAppBatchEntity
import app.inapp.db.TestInAppEventEntity
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import app.model.SdkInstance
import app.security.CryptoUtils
import org.json.JSONObject

/**
 * Converts data between Objects model<->[ContentValues] for database operations (Insert/Update)
 */
class CursorMapper(
    private val context: Context,
    private val sdkInstance: SdkInstance
) {

    fun readBatch(cursor: Cursor): TestInAppBatchEntity {
        sdkInstance.logger.log {
            "$TAG readBatch() : Reading batch from cursor"
        }

        // Columns are read by position (0 id, 1 encrypted payload, 2 request id), so the query
        // projection must keep this order.
        var columnIndex = 0
        val id = cursor.getLong(columnIndex++)
        val rawPayload = CryptoUtils.decrypt(context, sdkInstance, cursor.getString(columnIndex++))
        // The decrypted text must be a JSON object; any other JSON value makes jsonObject throw.
        val payload = Json.parseToJsonElement(rawPayload).jsonObject
        // columnIndex is 2 here and is not incremented because this is the last column read.
        val requestId = cursor.getString(columnIndex)

        return TestInAppBatchEntity(id, payload, requestId)
    }

    /**
     * Only the state column is set, so an update with these values changes just the show state.
     * For example, showCount 3, lastShowTime 1000 and isClicked false give
     * {"show_count":3,"last_show_time":1000,"is_clicked":false}.
     */
    fun stateToContentValues(showState: ShowState): ContentValues {
        return ContentValues().apply {
            put(
                "state",
                JSONObject().apply {
                    put("show_count", showState.showCount)
                    put("last_show_time", showState.lastShowTime)
                    put("is_clicked", showState.isClicked)
                }.toString()
            )
        }
    }

    fun campaignToContentValues(entity: CampaignEntity): ContentValues {
        return ContentValues().apply {
            // An id of -1 marks an entity that is not yet stored, and leaving _id out lets the
            // database assign one on insert.
            if (entity.id != -1L) {
                put("_id", entity.id)
            }

            put("campaign_id", entity.campaignId)
            put("type", entity.type)
            put("status", entity.status)

            // This uses the same JSON shape as stateToContentValues, so readCampaign parses rows
            // written by either method.
            entity.state.let { showState ->
                put(
                    "state",
                    JSONObject().apply {
                        put("show_count", showState.showCount)
                        put("last_show_time", showState.lastShowTime)
                        put("is_clicked", showState.isClicked)
                    }.toString()
                )
            }

            put("priority", entity.priority)
            put("last_updated_time", entity.lastUpdatedTime)
            put("template_type", entity.templateType)
            put("deletion_time", entity.deletionTime)
            put("last_received_time", entity.lastReceivedTime)

            put("campaign_meta", CryptoUtils.encrypt(context, sdkInstance, entity.campaignMeta))
        }
    }


    fun readCampaigns(cursor: Cursor?): List<CampaignEntity> {
        // moveToFirst also puts the cursor on the first row, which the do-while below needs. The
        // cursor is not closed here.
        if (cursor == null || !cursor.moveToFirst()) {
            return emptyList()
        }

        return mutableListOf<CampaignEntity>().also { campaigns ->
            do {
                val campaignEntity = readCampaign(cursor)
                campaigns.add(campaignEntity)
            } while (cursor.moveToNext())
        }
    }

    /** [readCampaigns] under the name the in-app callers use. */
    fun campaignsFromCursor(cursor: Cursor?): List<CampaignEntity> = readCampaigns(cursor)

    /**
     * Reads the current row without moving the cursor. Columns are expected in this order: 0 _id,
     * 1 campaign_id, 2 type, 3 status, 4 state, 5 priority, 6 last_updated_time, 7 template_type,
     * 8 deletion_time, 9 last_received_time, 10 campaign_meta.
     */
    fun readCampaign(cursor: Cursor): CampaignEntity {
        val id = cursor.getLong(0)
        val campaignId = cursor.getString(1)
        val type = cursor.getString(2)
        val status = cursor.getString(3)
        // A null template type becomes an empty string.
        val templateType = cursor.getString(7) ?: ""

        val userState = cursor.getString(4).let {
            JSONObject(it)
        }.let {
            // Missing keys default to 0 or false, so a state JSON that lacks some keys still
            // yields a ShowState.
            ShowState(
                showCount = it.optLong("show_count", 0),
                lastShowTime = it.optLong("last_show_time", 0),
                isClicked = it.optBoolean("is_clicked", false)
            )
        }
        val priority = cursor.getLong(5)
        val lastModified = cursor.getLong(6)
        val deletionTime = cursor.getLong(8)
        val lastReceivedTime = cursor.getLong(9)

        // This reverses the encryption applied to campaign_meta in campaignToContentValues.
        val campaignMeta = CryptoUtils.decrypt(context, sdkInstance, cursor.getString(10))

        return CampaignEntity(
            id = id,
            campaignId = campaignId,
            type = type,
            status = status,
            templateType = templateType,
            state = userState,
            priority = priority,
            lastUpdatedTime = lastModified,
            deletionTime = deletionTime,
            lastReceivedTime = lastReceivedTime,
            campaignMeta = campaignMeta
        )
    }

    fun readPayloadRecord(cursor: Cursor): PayloadEntity {
        var columnIndex = 0

        val id = cursor.getLong(columnIndex++)
        val timestamp = cursor.getLong(columnIndex++)
        val requestId = cursor.getString(columnIndex++)

        val payload = cursor.getString(columnIndex++).let {
            Json.decodeFromString(JsonObject.serializer(), CryptoUtils.decrypt(context, sdkInstance, it))
        }

        // columnIndex is 4 here. A null version column is read as 1.
        val version = if (cursor.isNull(columnIndex)) 1 else cursor.getInt(columnIndex)

        return PayloadEntity(
            id = id,
            timestamp = timestamp,
            requestId = requestId,
            payload = payload,
            version = version
        )
    }

    fun payloadToContentValues(payloadEntity: PayloadEntity): ContentValues {
        return ContentValues().apply {
            if (payloadEntity.id != -1L) {
                put("_id", payloadEntity.id)
            }
            put("timestamp", payloadEntity.timestamp)
            put("request_id", payloadEntity.requestId)

            // The payload is serialized to JSON text and then encrypted; readPayloadRecord
            // decrypts and decodes it back into a JsonObject.
            put("payload", CryptoUtils.encrypt(context, sdkInstance, payloadEntity.payload.toString()))

            put("version", payloadEntity.version)
        }
    }

    fun batchToContentValues(batch: TestInAppBatchEntity): ContentValues {
        sdkInstance.logger.log {
            "$TAG batchToContentValues(): will write batch to db: ${batch.batchId}"
        }
        return ContentValues().apply {
            put("batch_data", CryptoUtils.encrypt(context, sdkInstance, batch.payload.toString()))
            put("bid", batch.batchId)
        }
    }

    /**
     * Unlike the batch data, the log details are stored unencrypted.
     */
    fun logToContentValues(log: TestInAppEventEntity): ContentValues {
        sdkInstance.logger.log {
            "$TAG logToContentValues(): will write batch to db: ${log.time}"
        }
        return ContentValues().apply {
            put("gtime", log.time)
            put("details", log.details)
            put("campaign_id", log.campaignId)
        }
    }

    companion object {

        private const val TAG = "CursorMapper"

        /**
         * Collects the first column of every row into a set, so duplicate values appear once. A
         * null or empty cursor gives an empty set that the caller can still modify.
         */
        fun cursorToStringSet(cursor: Cursor?): MutableSet<String> {
            val stringSet = mutableSetOf<String>()

            if (cursor == null || !cursor.moveToFirst()) {
                return stringSet
            }

            do {
                cursor.getString(0).also(stringSet::add)
            } while (cursor.moveToNext())

            return stringSet
        }


    }
}
