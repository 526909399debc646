package sync.batch

import android.content.Context
import app.entities.BatchEntity
import app.logs.ComponentRegistry
import app.model.SdkInstance
import app.state.TrackingState
import integration.IntegrationManager
import integration.data.Integration
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Turns the stored data points of an instance into batches ready for upload, and keeps the
 * periodic sync of the instance scheduled.
 */
class BatchHelper(private val sdkInstance: SdkInstance) {

    private var periodicSync: ScheduledFuture<*>? = null

    /**
     * Moves the stored data points into batches of at most [BATCH_SIZE] events each: the batch
     * JSON has "viewsCount", "viewsInfo" (the events), "meta" (bid, request_time, b_num, the
     * tracking preference as dev_pref and the integrations), "query_params" (device id) and, when device attributes wait
     * to be sent, "device" (custom_attributes: name, value, gmt_ts); the data points of a saved batch
     * are deleted and its device attributes marked sent. A batch is made for attributes alone too.
     */
    fun createAndSaveBatches(context: Context) {
        try {
            val repository = ComponentRegistry.getAnalyticsManager(context, sdkInstance)
            val localRepository = repository.localRepository
            while (true) {
                val dataPoints = localRepository.getDataPoints(BATCH_SIZE)
                val attributes = repository.deviceAttributeStorage.getBatchedData()
                if (dataPoints.isEmpty() && attributes.isEmpty()) {
                    sdkInstance.logger.log { "Core_BatchHelper createAndSaveBatches() : need not to continue the loop" }
                    return
                }
                val events = JSONArray()
                for (dataPoint in dataPoints) {
                    events.put(runCatching { JSONObject(dataPoint.details) }.getOrElse { JSONObject().put("raw", dataPoint.details) })
                }
                val meta = JSONObject()
                    .put("bid", UUID.randomUUID().toString())
                    .put("request_time", isoTime(System.currentTimeMillis()))
                    .put("b_num", localRepository.nextBatchNumber())
                    .put("dev_pref", JSONObject().put("e_t_p", localRepository.getTrackingState() == TrackingState.ENABLED))
                    .put("integrations", integrations())
                val batch = JSONObject()
                    .put("viewsCount", events.length())
                    .put("viewsInfo", events)
                    .put("meta", meta)
                    .put("query_params", JSONObject().put("device_id", localRepository.getDeviceId()))
                if (attributes.isNotEmpty()) batch.put("device", JSONObject().put("custom_attributes", JSONArray(attributes.map {
                    JSONObject().put("name", it.name).put("value", it.value).put("gmt_ts", it.trackedTime)
                })))
                if (localRepository.writeBatch(BatchEntity(-1, batch, 0, "[]")) == -1L) {
                    sdkInstance.logger.log(1) { "Core_BatchHelper createAndSaveBatches() : batch not saved" }
                    return
                }
                localRepository.deleteDataPoints(dataPoints)
                if (repository.deviceAttributeStorage.writeBatchCount(ArrayList(attributes.map { it.copy(syncStatus = 1) })) == -1) return
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "Core_BatchHelper createAndSaveBatches() : " }
        }
    }

    /**
     * Keeps a periodic background sync scheduled (with the remote config's background sync
     * interval) while [isPeriodicSyncEnabled], and with [syncNow] also syncs at once.
     */
    fun scheduleBatchSync(context: Context, isPeriodicSyncEnabled: Boolean, syncNow: Boolean) {
        synchronized(this) {
            if (!isPeriodicSyncEnabled) {
                periodicSync?.cancel(false)
                periodicSync = null
            } else if (periodicSync == null) {
                val interval = sdkInstance.remoteConfig.trackingConfig.backgroundSyncInterval
                periodicSync = ExecutorHolder.scheduledExecutor.scheduleWithFixedDelay(
                    { ExecutorHolder.runSync(context, sdkInstance, SyncTrigger.APP_BACKGROUND, false) },
                    interval, interval, TimeUnit.MILLISECONDS
                )
            }
        }
        if (syncNow) {
            ExecutorHolder.executor.execute { ExecutorHolder.runSync(context, sdkInstance, SyncTrigger.APP_BACKGROUND, true) }
        }
    }

    /** The integrations (such as the Flutter plug-in) registered for the instance, as batch JSON. */
    private fun integrations(): JSONArray = JSONArray(
        Json.encodeToString(
            ListSerializer(Integration.serializer()),
            IntegrationManager.getIntegrations(sdkInstance.instanceMeta.instanceId).filterIsInstance<Integration>()
        )
    )

    private fun isoTime(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(millis))

    companion object {
        const val BATCH_SIZE = 100
    }
}
