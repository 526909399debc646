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
)
