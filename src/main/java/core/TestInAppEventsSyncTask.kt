package core

import android.content.Context
import app.inapp.db.TestInAppBatchEntity
import app.inapp4.CampaignRepositoryFactory
import app.inapp4.InAppNetworkHandler
import app.messaging.support.PushUtils
import app.model.SdkInstance
import app.query.WhereClause
import app.storage.QueryRequest
import app.testinapp.TestInAppBatch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.json.JSONObject
import testinapp.TestCampaignInfo
import java.util.UUID

/**
 * Syncs the test in-app events: the events held back go through the event queue again, the
 * events recorded in the running test session become a stored batch, and the stored batches are
 * uploaded. [kind] only tells the job apart from the other jobs of its queue.
 */
class TestInAppEventsSyncTask(
    private val context: Context,
    private val kind: Int,
    private val sdkInstance: SdkInstance,
) : Runnable {
    override fun run() {
        try {
            sdkInstance.logger.print { "InApp_TestInAppEventsSyncTask run() : Syncing test in-app events." }
            CampaignRepositoryFactory.getEventQueue(sdkInstance).flushCachedEvents()
            CampaignRepositoryFactory.getCache(sdkInstance).testInAppMeta?.let { batchEvents(context, sdkInstance, it) }
            uploadBatches(context, sdkInstance)
        } catch (t: Throwable) {
            sdkInstance.logger.print(1, t) { "InApp_TestInAppEventsSyncTask run() : " }
        }
    }

    companion object {
        private const val TABLE = "TEST_INAPP_BATCH_DATA"
        const val PATH_TEST_EVENTS = "v1/inapp/test/events"

        /** Moves the events recorded for [campaign]'s test session into one stored batch (none when nothing was recorded). */
        @JvmStatic
        fun batchEvents(context: Context, sdkInstance: SdkInstance, campaign: TestCampaignInfo) {
            val recorded = CampaignRepositoryFactory.getCache(sdkInstance).testInAppEntity
            val events = synchronized(recorded) { ArrayList(recorded).also { recorded.clear() } }
            if (events.isEmpty()) return
            val repository = CampaignRepositoryFactory.getRepository(context, sdkInstance)
            val path = repository.getCampaign(campaign.campaignId)?.campaignMeta?.trigger
                ?.let { Json.parseToJsonElement(it.path.toString()) }
            val batch = TestInAppBatch(
                UUID.randomUUID().toString(), campaign.campaignId, campaign.campaignAttributes, events, path
            )
            val local = repository.localRepository
            local.dataAccessor.dbAdapter.insert(
                TABLE,
                local.marshallingHelper.batchToContentValues(TestInAppBatchEntity(-1, PushUtils.campaignToJson(batch), batch.batchId))
            )
        }

        /** Uploads the stored batches, oldest first; a batch the backend took is deleted, the others stay for the next sync. */
        @JvmStatic
        fun uploadBatches(context: Context, sdkInstance: SdkInstance) {
            val local = CampaignRepositoryFactory.getRepository(context, sdkInstance).localRepository
            val db = local.dataAccessor.dbAdapter
            val batches = db.query(TABLE, QueryRequest(arrayOf("_id", "batch_data", "bid"), null, orderBy = "_id ASC"))
                ?.use { c -> buildList { while (c.moveToNext()) add(local.marshallingHelper.readBatch(c)) } } ?: emptyList()
            val network = InAppNetworkHandler(sdkInstance, context)
            for (batch in batches) {
                val body = JsonObject(mapOf("request_id" to JsonPrimitive(batch.batchId), "batch" to batch.payload))
                if (network.post(PATH_TEST_EVENTS, body) !is JSONObject) return
                db.delete(TABLE, WhereClause("_id = ?", arrayOf(batch.id.toString())))
            }
        }
    }
}
