package sync.batch

import android.content.Context
import app.entities.BatchEntity
import app.logs.ComponentRegistry
import app.model.SdkInstance
import org.json.JSONObject
import request.BatchInfo
import java.util.UUID

/** Reads what the sync needs from a stored batch, and completes batches stored without an id. */
class BatchReader(private val sdkInstance: SdkInstance, private val mode: Int) {

    /** Gives a batch whose meta lacks a batch id one, and stores the change. */
    fun updateBatchIfRequired(context: Context, batch: BatchEntity) {
        val meta = batch.payload.optJSONObject("meta") ?: JSONObject().also { batch.payload.put("meta", it) }
        if (meta.has("bid")) return
        sdkInstance.logger.log { "Core_BatchReader updateBatchIfRequired() : adding batch id" }
        meta.put("bid", UUID.randomUUID().toString())
        ComponentRegistry.getAnalyticsManager(context, sdkInstance).updateBatch(batch)
    }

    /** Batch number, events JSON and identifiers JSON of a batch payload. */
    fun getBatchInfo(payload: JSONObject): BatchInfo = BatchInfo(
        payload.optJSONObject("meta")?.optLong("b_num", -1) ?: -1,
        payload.optJSONArray("viewsInfo")?.toString() ?: "",
        payload.optJSONObject("identifiers")?.toString() ?: "",
    )
}
