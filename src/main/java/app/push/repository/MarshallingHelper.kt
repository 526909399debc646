package app.push.repository

import android.content.ContentValues
import android.os.Bundle
import org.json.JSONObject

/** Turns push campaigns into database rows and back. */
class MarshallingHelper {

    /** A CAMPAIGNLIST row: campaign id, notification id, sent time and expiry ("ttl"). */
    fun getCampaignContentValues(
        expiryTime: Long,
        sentTime: Long,
        campaignId: String,
        notificationId: String?,
    ): ContentValues {
        val values = ContentValues()
        values.put("campaign_id", campaignId)
        values.put("ttl", expiryTime)
        values.put("notification_id", notificationId)
        values.put("sent_time", sentTime)
        return values
    }

    /** A stored-payload row: the payload as JSON with its expiry. */
    fun getCampaignPayloadContentValues(campaignId: String, payload: Bundle, expiryTime: Long): ContentValues {
        val values = ContentValues()
        values.put("campaign_id", campaignId)
        values.put("campaign_payload", bundleToJson(payload).toString())
        values.put("expiry_time", expiryTime)
        return values
    }

    /** String, number and boolean values of [bundle] as a flat JSON object. */
    fun bundleToJson(bundle: Bundle): JSONObject {
        val json = JSONObject()
        for (key in bundle.keySet()) {
            @Suppress("DEPRECATION")
            val value = bundle.get(key)
            if (value is String || value is Number || value is Boolean) json.put(key, value)
        }
        return json
    }

    /** The inverse of [bundleToJson]. */
    fun jsonToBundle(json: JSONObject): Bundle {
        val bundle = Bundle()
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            when (val value = json.get(key)) {
                is Boolean -> bundle.putBoolean(key, value)
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Double -> bundle.putDouble(key, value)
                else -> bundle.putString(key, value.toString())
            }
        }
        return bundle
    }
}
