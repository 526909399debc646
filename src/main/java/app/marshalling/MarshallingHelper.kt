package app.marshalling

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import app.model.SdkInstance
import app.security.CryptoUtils
import inboxmodel.InboxMessage
import org.json.JSONObject

/**
 * Turns inbox rows (columns in the order of app.columns.MessageColumns) into [InboxMessage]s and
 * back. The message text is stored encrypted when [sdkInstance] has storage encryption on, so rows
 * are read and written with the settings of the instance given here. [kind] 0 is the message form,
 * the only one in use.
 */
class MarshallingHelper(
    private val context: Context,
    private val sdkInstance: SdkInstance,
    @Suppress("unused") private val kind: Int
) {

    /** The message of the cursor's current row, or null when the row cannot be read. */
    fun readMessage(cursor: Cursor): InboxMessage? {
        return try {
            InboxMessage(
                id = cursor.getLong(0),
                campaignId = cursor.getString(6) ?: "",
                tag = cursor.getString(5) ?: "",
                receivedTime = cursor.getLong(1),
                expiry = cursor.getLong(4),
                isClicked = cursor.getInt(3) == 1,
                payload = JSONObject(CryptoUtils.decrypt(context, sdkInstance, cursor.getString(2)))
            )
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "InboxCore_4.1.0_MarshallingHelper readMessage() : " }
            null
        }
    }

    /** The row of [message]; an id of -1 leaves _id to the database. */
    fun messageToContentValues(message: InboxMessage): ContentValues {
        return ContentValues().apply {
            if (message.id != -1L) put("_id", message.id)
            put("gtime", message.receivedTime)
            put("msg", CryptoUtils.encrypt(context, sdkInstance, message.payload.toString()))
            put("msgclicked", if (message.isClicked) 1 else 0)
            put("msgttl", message.expiry)
            put("msg_tag", message.tag)
            put("campaign_id", message.campaignId)
        }
    }
}
