package app.entities

import org.json.JSONObject

/**
 * A stored batch of data points (table BATCH_DATA): its row [id] (-1 before insert), the batch
 * JSON, how often sending it failed and the JSON array text of the last failure codes. The sync
 * code reads the JSON as [payload] and the codes as [retryHistory].
 */
class BatchEntity(
    @JvmField val id: Long,
    @JvmField val data: JSONObject,
    @JvmField var retryCount: Int,
    @JvmField var retryReason: String,
) {
    val payload: JSONObject get() = data

    val batchId: Long get() = id

    var retryHistory: String
        get() = retryReason
        set(value) {
            retryReason = value
        }

    /** The failure codes of the batch, as the sync logs name them (same as [retryReason]). */
    val reasons: String get() = retryReason

    override fun toString(): String = "BatchEntity(id=$id, retryCount=$retryCount, retryReason=$retryReason, data=$data)"
}
