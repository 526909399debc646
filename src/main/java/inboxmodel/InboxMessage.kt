package inboxmodel

import org.json.JSONObject

/**
 * One message of the inbox, a row of the MESSAGES table: its row [id] (-1 for one not yet
 * stored), [campaignId], [tag], the time it arrived ([receivedTime]) and expires ([expiry]),
 * whether it was clicked, and the notification [payload] it was built from.
 */
data class InboxMessage(
    val id: Long,
    val campaignId: String,
    val tag: String,
    val receivedTime: Long,
    val expiry: Long,
    val isClicked: Boolean,
    val payload: JSONObject
) {
    /** The notification's group key (gKey of the payload's moeFeatures), null when it has none. */
    val groupKey: String? get() = feature("gKey")

    /** The notification's collapse key (nId of the payload's moeFeatures), null when it has none. */
    val collapseKey: String? get() = feature("nId")

    private fun feature(key: String): String? {
        val features = payload.optString("moeFeatures")
        if (features.isBlank()) return null
        return try {
            JSONObject(features).let { if (it.has(key)) it.getString(key) else null }
        } catch (e: Exception) {
            null
        }
    }
}
