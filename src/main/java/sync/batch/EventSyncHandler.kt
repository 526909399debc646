/*
 * Sends stored event batches to the server one at a time and records what happens to each.
 * syncBatches drives the work under a per-handler lock. For each batch it stamps the payload's
 * meta through attachMetaToBatch and sends it through the repository. A successful send deletes
 * the batch. A failed send goes to handleSyncFailure, which either deletes the batch or bumps its
 * retry count and history. A failed batch's summary is kept in a preference and attached to a
 * later batch as "l_b" until a send succeeds.
 */
package sync.batch

import android.content.Context
import app.logs.ComponentRegistry
import app.entities.BatchEntity
import app.executor.SdkTask
import lifecycle.LifecycleHolder
import network.SyncResult
import org.json.JSONArray
import org.json.JSONObject
import app.repository.CoreRepository
import request.BatchInfo
import request.SyncOptions
import app.model.SdkInstance
import utils.integerHash

class EventSyncHandler(@JvmField val sdkInstance: SdkInstance) {

    /**
     * Held for the whole of syncBatches. Two callers on the same handler therefore never read and
     * send the same stored batches at once.
     */
    val lock = Any()
    val batchHelper = BatchHelper(sdkInstance)

    /**
     * Changes the payload's "meta" object in place and needs that object to exist. Otherwise
     * getJSONObject throws, the error is logged, and the batch is sent without these keys. The
     * puts run in order, so an invalid lastFailedBatchData string fails only after the earlier
     * keys are already set.
     */
    fun attachMetaToBatch(batchEntity: BatchEntity, state: String, trigger: SyncTrigger, lastFailedBatchData: String?) {
        try {
            sdkInstance.logger.log { "attachMetaToBatch() : attaching meta to batch" }
            batchEntity.payload.getJSONObject("meta")
                .put("appState", state)
                .put("t_p", trigger.encodedValues)
                .apply {
                    // Retry fields are added only to batches that have already failed at least
                    // once.
                    if (batchEntity.retryCount > 0) {
                        put("r_c", batchEntity.retryCount)
                        put("r_r", batchEntity.retryHistory)
                    }
                    lastFailedBatchData?.let { put("l_b", JSONObject(it)) }
                }
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) {
                "attachMetaToBatch() : "
            }
        }
    }


    fun scheduleSync(context: Context, syncNow: Boolean) {
        try {
            sdkInstance.logger.log {
                "scheduleSync() : will try to schedule periodic sync."
            }
            // The remote config's periodic-flush flag is passed to the helper, which decides
            // whether periodic sync is scheduled.
            batchHelper.scheduleBatchSync(context, sdkInstance.remoteConfig.moduleState.isPeriodicFlushEnabled, syncNow)
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "scheduleSync() : Cannot Schedule Batch Sync" }
        }
    }

    /**
     * There are three outcomes. Status 1000 leaves the batch untouched and returns before the
     * final log. A batch at or past the retry limit is deleted, with its summary saved. Any other
     * batch keeps its place with an updated retry count and history.
     */
    fun handleSyncFailure(syncResult: SyncResult, batchEntity: BatchEntity, batchInfo: BatchInfo, coreRepository: CoreRepository) {
        sdkInstance.logger.log {
            "handleSyncFailure() : ${syncResult.statusCode}"
        }
        val statusCode = syncResult.statusCode
        if (statusCode == 1000) {
            sdkInstance.logger.log {
                "handleSyncFailure() : The SDK is disabled for this app."
            }
            return
        } else if (batchEntity.retryCount >= sdkInstance.remoteConfig.dataTrackingConfig.maxReportAddBatchRetry) {
            sdkInstance.logger.log { "handleSyncFailure() : Deleting batch." }
            val lastFailedBatch = JSONObject()
                .put("b_num", batchInfo.batchNumber)
                .put("r_c", batchEntity.retryCount)
                .put("r_r", batchEntity.retryHistory)
            val lastFailedBatchData = lastFailedBatch.toString()
            val localRepository = coreRepository.localRepository
            try {
                // A failure to store the summary is only logged, and the batch is still deleted on
                // the next line.
                localRepository.dataAccessor.preference.putString("last_failed_batch_data", lastFailedBatchData)
            } catch (e: Throwable) {
                localRepository.sdkInstance.logger.log(1, e) { "storeLastFailedBatch() : " }
            }
            coreRepository.deleteBatch(batchEntity)
        } else {
            sdkInstance.logger.log { "handleSyncFailure() : Increasing retry count for batch: ${batchInfo.batchNumber}" }
            batchEntity.retryCount++
            val oldRetryHistory = batchEntity.retryHistory
            sdkInstance.logger.log { "handleSyncFailure() : status code: $statusCode, oldRetryHistory: $oldRetryHistory" }
            // retryHistory must be a JSON array string. A parse failure propagates up to
            // syncBatches, which then returns false.
            val retryReasons = JSONArray(oldRetryHistory)
            // only the latest 5 status codes are kept
            if (retryReasons.length() == 5){
                retryReasons.remove(0)
            }
            retryReasons.put(statusCode)
            sdkInstance.logger.log { "handleSyncFailure() : final retry history: $retryReasons" }
            batchEntity.retryHistory = retryReasons.toString()
            sdkInstance.logger.log { "handleSyncFailure() : will update retry entries for $batchEntity" }
            coreRepository.updateBatch(batchEntity)
        }
        sdkInstance.logger.log { "handleSyncFailure() : completed" }
    }

    /**
     * Returns true only once a read finds no stored batches. It returns false on the first failed
     * send or on any exception. The outer loop re-reads storage after each pass, so batches saved
     * meanwhile are also sent.
     */
    fun syncBatches(trigger: SyncTrigger, context: Context, isSyncRequest: Boolean): Boolean {
        synchronized(lock) {
            try {
                sdkInstance.logger.log {
                    "syncBatches() : will try to flush message batches to server. trigger: $trigger, is sync request? $isSyncRequest"
                }

                val coreRepository = ComponentRegistry.getAnalyticsManager(context, sdkInstance)
                val batchReader = BatchReader(sdkInstance, 0)

                while (true) {
                    val batches = coreRepository.localRepository.getBatchEntities()
                    val localRepository = coreRepository.localRepository
                    // The count covers all rows in BATCH_DATA. If the count query fails it falls
                    // back to 0, which makes includeAllBatches false for every batch.
                    val numOfPendingBatches = try {
                        localRepository.sdkInstance.logger.log { "getPendingBatchCount() : " }
                        localRepository.dbAdapter.queryNumEntries("BATCH_DATA")
                    } catch (e: Throwable) {
                        localRepository.sdkInstance.logger.log(1, e) { "getPendingBatchCount() : " }
                        0L
                    }
                    if (batches.isEmpty()) {
                        sdkInstance.logger.log { "syncBatches() : no pending batches available" }
                        return true
                    }
                    for ((index, batch) in batches.withIndex()) {
                        batchReader.updateBatchIfRequired(context, batch)

                        sdkInstance.logger.log {
                            "syncBatches() : $batch"
                        }
                        // True only while the app is in the background, and only for the batch
                        // whose index equals the pending count minus one, or for any batch when
                        // the count is -1. Example: with 3 pending rows, only index 2 qualifies.
                        val includeAllBatches = (numOfPendingBatches == -1L || index.toLong() == numOfPendingBatches - 1L) &&
                                !LifecycleHolder.isForeground

                        sdkInstance.logger.log {
                            "syncBatches() : will sync full flush $includeAllBatches, index: $index, batches: ${batches.size}, pending: $numOfPendingBatches"
                        }
                        // Read again for each batch because a successful send earlier in the loop
                        // clears this stored summary.
                        val lastFailedBatchData = coreRepository.localRepository.dataAccessor.preference
                            .getString("last_failed_batch_data", null)

                        val state = if (LifecycleHolder.isForeground) {
                            "foreground"
                        } else {
                            "background"
                        }
                        attachMetaToBatch(batch, state, trigger, lastFailedBatchData)
                        val batchInfo = batchReader.getBatchInfo(batch.payload)
                        sdkInstance.logger.log {
                            "syncBatches() : $batchInfo"
                        }
                        // Events, user and the stored advertising id are concatenated and hashed;
                        // the hash is the first argument to syncReports.
                        val hashableString = batchInfo.events + batchInfo.user + coreRepository.localRepository.getGaid()
                        val result = coreRepository.syncReports(
                            hashableString.integerHash(),
                            batch.payload,
                            SyncOptions(includeAllBatches, isSyncRequest)
                        )
                        sdkInstance.logger.log {
                            "syncBatches() : $result"
                        }

                        if (result.success) {
                            // The stored failure summary is cleared only when it was attached to
                            // this batch, which has now been accepted.
                            if (lastFailedBatchData != null)
                                coreRepository.deleteStoredLastFailedBatch()

                            coreRepository.deleteBatch(batch)
                            // The last successful send time is recorded after each batch, not once
                            // per call.
                            val time = System.currentTimeMillis()
                            coreRepository.localRepository.dataAccessor.preference.putLong("last_event_sync_time", time)
                        } else {
                            handleSyncFailure(result, batch, batchInfo, coreRepository)
                            // Stopping here leaves later batches in storage, so they are sent
                            // after the failed one on a later sync.
                            return false
                        }
                    }
                }
            } catch (t: Throwable) {
                sdkInstance.logger.log(1, t) { "syncBatches() : " }
                return false
            }
        }
    }

    fun sendInteractionData(context: Context, syncTrigger: SyncTrigger) {
        try {
            sdkInstance.logger.log { "sendInteractionData() : Request to send User Interactions data" }
            // The sync runs on the instance's task handler, always as a non-sync request. The
            // Boolean it returns is discarded.
            sdkInstance.taskHandler.execute(SdkTask("SEND_INTERACTION_DATA", true) {
                syncBatches(syncTrigger, context, false)
            })
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "sendInteractionData() : " }
        }
    }
}
