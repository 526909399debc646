package app.inbox

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import app.columns.MessageColumns
import app.database.SqlReader
import app.database.SqlWriter
import app.marshalling.MarshallingHelper
import app.model.SdkInstance
import app.query.WhereClause
import app.storage.QueryRequest
import app.storage.StorageDatabase
import inboxmodel.InboxMessage

/** Reads and changes the inbox messages of [sdkInstance], kept in its [localRepository]. */
internal class InboxRepository(
    @JvmField val localRepository: InboxLocalRepository,
    @JvmField val sdkInstance: SdkInstance
) {
    /** Every stored message, newest first. */
    fun fetchAllMessages(): List<InboxMessage> = localRepository.inboxDao.query(null)

    /** The messages stored under [tag], newest first. */
    fun fetchMessages(tag: String): List<InboxMessage> =
        localRepository.inboxDao.query(WhereClause("msg_tag = ? ", arrayOf(tag)))

    /** How many stored messages were not clicked yet. */
    fun getUnClickedMessageCount(): Long = localRepository.inboxDao.unClickedCount()

    /** Marks the message with row id [messageId] clicked; the number of rows changed, -1 on error. */
    fun markClicked(messageId: Long): Int = localRepository.inboxDao.markClicked(messageId)

    /** Marks [message] clicked. */
    fun markClicked(message: InboxMessage): Int = markClicked(message.id)
}

/** The stored side of the inbox: the [inboxDao] over the instance's database. */
internal class InboxLocalRepository(
    context: Context,
    storage: StorageDatabase,
    sdkInstance: SdkInstance
) {
    @JvmField
    val inboxDao = InboxDao(context, storage.dbAdapter, sdkInstance)
}

/** The MESSAGES table of one instance's database ([reader]; [dbAdapter] is its writing side). */
internal class InboxDao(
    context: Context,
    private val reader: SqlReader,
    private val sdkInstance: SdkInstance
) {
    private val marshallingHelper = MarshallingHelper(context, sdkInstance, 0)

    val dbAdapter: SqlWriter get() = reader.database

    /** The rows matching [whereClause] (every row when null), newest first; rows that cannot be read are skipped. */
    fun query(whereClause: WhereClause?): List<InboxMessage> {
        var cursor: Cursor? = null
        try {
            cursor = reader.query(
                "MESSAGES",
                QueryRequest(MessageColumns.columns, whereClause, orderBy = "gtime DESC")
            )
            val messages = mutableListOf<InboxMessage>()
            if (cursor?.moveToFirst() == true) {
                do {
                    marshallingHelper.readMessage(cursor)?.let { messages.add(it) }
                } while (cursor.moveToNext())
            }
            return messages
        } finally {
            cursor?.close()
        }
    }

    fun unClickedCount(): Long {
        var cursor: Cursor? = null
        try {
            cursor = reader.query(
                "MESSAGES",
                QueryRequest(arrayOf("_id"), WhereClause("msgclicked = ? ", arrayOf("0")))
            )
            return cursor?.count?.toLong() ?: 0L
        } finally {
            cursor?.close()
        }
    }

    fun markClicked(messageId: Long): Int {
        val values = ContentValues().apply { put("msgclicked", 1) }
        return reader.update("MESSAGES", values, WhereClause("_id = ? ", arrayOf(messageId.toString())))
    }
}
