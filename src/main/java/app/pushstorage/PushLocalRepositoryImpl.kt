package app.pushstorage

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.os.Bundle
import app.query.WhereClause
import app.model.SdkInstance
import app.notification.NotificationPayload
import app.push.repository.MarshallingHelper
import app.parser.PayloadParser
import app.storage.QueryRequest as QueryParams
import app.storage.StorageDatabase as DataAccessor
import org.json.JSONObject

/**
 * The push module's local store for one instance: shown campaigns (CAMPAIGNLIST), stored
 * payloads (CAMPAIGN_PAYLOADS) and the last shown campaign id in the preferences.
 */
class PushLocalRepositoryImpl(
    @JvmField val context: Context,
    @JvmField val dataAccessor: DataAccessor,
    @JvmField val sdkInstance: SdkInstance,
) {
    @JvmField
    val marshallingHelper = MarshallingHelper()

    /** The stored payload of [campaignId], parsed; null when none is stored or it cannot be read. */
    fun getCampaignPayload(campaignId: String): NotificationPayload? {
        if (campaignId.isBlank()) return null
        var cursor: Cursor? = null
        try {
            cursor = dataAccessor.dbAdapter.query(
                CAMPAIGN_PAYLOADS,
                QueryParams(
                    arrayOf("campaign_payload"),
                    WhereClause("campaign_id = ?", arrayOf(campaignId)),
                ),
            )
            if (cursor == null || !cursor.moveToFirst()) return null
            val bundle = marshallingHelper.jsonToBundle(JSONObject(cursor.getString(0)))
            return PayloadParser(sdkInstance, 0).parse(bundle)
        } catch (t: Throwable) {
            sdkInstance.logger.print(1, t) { "PushLocalRepositoryImpl getCampaignPayload() : " }
            return null
        } finally {
            cursor?.close()
        }
    }

    /** Stores [builder]'s payload so that reminders and re-renders can find it later. */
    fun storeCampaignPayload(builder: NotificationPayload, expiryTime: Long) {
        try {
            dataAccessor.dbAdapter.database.insert(
                CAMPAIGN_PAYLOADS,
                marshallingHelper.getCampaignPayloadContentValues(builder.campaignId, builder.payload, expiryTime),
            )
        } catch (t: Throwable) {
            sdkInstance.logger.print(1, t) { "PushLocalRepositoryImpl storeCampaignPayload() : " }
        }
    }

    /** Replaces the stored payload of [campaignId] (a reminder's alarm id added to it). */
    fun updateCampaignPayload(campaignId: String, payload: Bundle) {
        val values = ContentValues().apply { put("campaign_payload", marshallingHelper.bundleToJson(payload).toString()) }
        dataAccessor.dbAdapter.update(CAMPAIGN_PAYLOADS, values, WhereClause("campaign_id = ?", arrayOf(campaignId)))
    }

    /** The sent time of the newest campaign shown under [notificationId]; 0 when none. */
    fun getSentTimeForNotificationId(notificationId: String): Long {
        var cursor: Cursor? = null
        try {
            cursor = dataAccessor.dbAdapter.query(
                CAMPAIGN_LIST,
                QueryParams(
                    arrayOf("sent_time"),
                    WhereClause("notification_id = ?", arrayOf(notificationId)),
                    orderBy = "sent_time DESC",
                ),
            )
            return if (cursor != null && cursor.moveToFirst()) cursor.getLong(0) else 0L
        } catch (t: Throwable) {
            sdkInstance.logger.print(1, t) { "PushLocalRepositoryImpl getSentTimeForNotificationId() : " }
            return 0L
        } finally {
            cursor?.close()
        }
    }

    /** The id of the campaign shown last; "" when none. */
    fun getLastShownCampaignId(): String =
        dataAccessor.preference.getString(PREF_LAST_SHOWN_CAMPAIGN_ID, "") ?: ""

    companion object {
        const val CAMPAIGN_LIST = "CAMPAIGNLIST"
        const val CAMPAIGN_PAYLOADS = "CAMPAIGN_PAYLOADS"
        const val PREF_LAST_SHOWN_CAMPAIGN_ID = "PREF_LAST_SHOWN_CAMPAIGN_ID"
    }
}
