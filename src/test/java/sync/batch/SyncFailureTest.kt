/*
 * Drives the batch failure path directly and through ExecutorHolder.runSync against LocalBackend.
 * Each test stores exactly one batch. Instances take a configurable maximum retry count. A batch
 * past that maximum is deleted and described in the next batch's meta. SyncTask skips uploading
 * when its shared flag is already true, yet still counts its latch down.
 */
package sync.batch

import app.bootstrap.SdkConfig
import app.defaults.SdkDefaults
import app.instance.SdkCredentials
import app.logs.ComponentRegistry
import app.model.SdkInstance
import backend.LocalBackend
import network.SyncResult
import network.config.ConfigResponse
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import utils.NetworkRequestHelper
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

/** What a failed batch upload leaves behind, and the sync runnable's shared result. */
@RunWith(RobolectricTestRunner::class)
class SyncFailureTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    @get:Rule val local = LocalBackend()
    private val backend get() = local.backend

    private fun instance(appId: String, maxRetries: Int = 1000) =
        SdkInstance(SdkCredentials(appId, false), SdkConfig(appId), SdkDefaults.from(ConfigResponse(reportAddMaxRetryCount = maxRetries)))

    /**
     * Saves one event, turns it into a batch and returns it; single() fails if the instance
     * already holds another batch.
     */
    private fun storedBatch(sdk: SdkInstance, event: String) = ComponentRegistry.getAnalyticsManager(ctx, sdk).let { repo ->
        storage.EventStore.saveEvent(ctx, JSONObject().put("EVENT_ACTION", event), sdk)
        ComponentRegistry.getEventManager(sdk).batchHelper.createAndSaveBatches(ctx)
        repo.localRepository.getBatchEntities().single()
    }

    @Test fun sdkOffKeepsBatchAndRetryHistoryKeepsLastFiveCodes() {
        val sdk = instance("B6_CODES")
        val repo = ComponentRegistry.getAnalyticsManager(ctx, sdk)
        val handler = ComponentRegistry.getEventManager(sdk)
        val batch = storedBatch(sdk, "e")
        val info = BatchReader(sdk, 0).getBatchInfo(batch.payload)
        // Code 1000 leaves the retry count at 0. Codes 500 to 505 then add six retries, while the
        // history keeps only the five most recent codes, 501 to 505.
        handler.handleSyncFailure(SyncResult(1000, false), batch, info, repo)
        assertEquals(0, repo.localRepository.getBatchEntities().single().retryCount)
        for (code in 500..505) handler.handleSyncFailure(SyncResult(code, false), batch, info, repo)
        val stored = repo.localRepository.getBatchEntities().single()
        assertEquals(6, stored.retryCount)
        assertEquals("[501,502,503,504,505]", JSONArray(stored.retryHistory).toString())
    }

    @Test fun batchPastMaxRetriesIsDroppedAndReportedWithTheNextBatch() {
        val sdk = instance("B6_DROP", maxRetries = 1)
        val repo = ComponentRegistry.getAnalyticsManager(ctx, sdk)
        storedBatch(sdk, "lost")
        // Pointing requests at port 1 makes both syncs fail. The first raises the retry count to
        // 1. The second goes past the maximum of 1 and removes the batch.
        NetworkRequestHelper.baseUrl = "http://127.0.0.1:1"
        assertFalse(ExecutorHolder.runSync(ctx, sdk, SyncTrigger.APP_BACKGROUND, false))
        assertEquals(1, repo.localRepository.getBatchEntities().single().retryCount)
        assertFalse(ExecutorHolder.runSync(ctx, sdk, SyncTrigger.APP_BACKGROUND, false))
        assertTrue(repo.localRepository.getBatchEntities().isEmpty())
        // baseUrl is shared state and must point back at the local backend before the next upload.
        NetworkRequestHelper.baseUrl = backend.baseUrl()
        storedBatch(sdk, "next")
        assertTrue(ExecutorHolder.runSync(ctx, sdk, SyncTrigger.APP_BACKGROUND, false))
        val sent = backend.received("/v1/sdk/report/add").single().json()
        assertEquals("next", sent.getJSONArray("viewsInfo").getJSONObject(0).getString("EVENT_ACTION"))
        // The dropped batch is reported under l_b in the next batch's meta with its retry count,
        // and the saved failed-batch preference is cleared afterwards.
        assertEquals(1, sent.getJSONObject("meta").getJSONObject("l_b").getInt("r_c"))
        assertNull(repo.localRepository.dataAccessor.preference.getString("last_failed_batch_data", null))
    }

    @Test fun syncTaskAfterAnEarlierSuccessSkipsUploadButCountsDown() {
        val sdk = instance("B7_SHARED")
        storage.EventStore.saveEvent(ctx, JSONObject().put("EVENT_ACTION", "e"), sdk)
        val latch = CountDownLatch(1)
        // The BooleanRef is the result shared between sync tasks. Starting it at true makes this
        // task skip the upload, and it still counts the latch down so a waiting caller is
        // released.
        SyncTask(Ref.BooleanRef().apply { element = true }, sdk, ctx, false, SyncTrigger.APP_BACKGROUND, latch).run()
        assertEquals(0L, latch.count)
        assertTrue(backend.received("/v1/sdk/report/add").isEmpty())
    }
}
