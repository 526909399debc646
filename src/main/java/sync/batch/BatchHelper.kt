package sync.batch

import android.content.Context
import app.cache.SdkInstanceCache
import app.callbacks.LogMessageSupplierWithValue
import app.entities.BatchEntity
import app.entities.DetailEntity
import app.entities.DeviceAttributeEntity
import app.logs.ComponentRegistry
import app.logs.LogMessageDispatcher
import app.logs.LogMessageSupplier2
import app.logs.LogMessageSupplier4
import app.logs.TaggedCallable
import app.logs.TargetLogMessageSupplier
import app.logs.UsageLogSupplier
import app.model.SdkInstance
import app.state.TrackingState
import integration.IntegrationManager
import integration.data.Integration
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.json.JSONArray
import org.json.JSONObject
import storage.EventStore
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
     * tracking preference as dev_pref, the integrations and the feature usage as featuresUsage),
     * "query_params" (device id) and, when device attributes wait to be sent, "device"
     * (custom_attributes: name, value, gmt_ts); the data points of a saved batch are deleted and its
     * device attributes marked sent. A batch is made for attributes alone too.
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
                val meta = JSONObject()
                    .put("bid", UUID.randomUUID().toString())
                    .put("request_time", isoTime(System.currentTimeMillis()))
                    .put("b_num", localRepository.nextBatchNumber())
                    .put("dev_pref", JSONObject().put("e_t_p", localRepository.getTrackingState() == TrackingState.ENABLED))
                    .put("integrations", integrations())
                    .putOpt("featuresUsage", SdkInstanceCache.InstanceProvider.getInstance(context, sdkInstance).getUsage()?.let { JSONObject(it) })
                val query = JSONObject().put("device_id", localRepository.getDeviceId())
                val handledPoints = dataPoints.toMutableList()
                val handledAttributes = attributes.toMutableList()
                val batch = getBatchData(handledPoints, handledAttributes, meta, query) ?: return
                if ((batch.getInt("viewsCount") > 0 || batch.has("device")) && localRepository.writeBatch(BatchEntity(-1, batch, 0, "[]")) == -1L) {
                    sdkInstance.logger.log(1) { "Core_BatchHelper createAndSaveBatches() : batch not saved" }
                    return
                }
                localRepository.deleteDataPoints(handledPoints)
                if (repository.deviceAttributeStorage.writeBatchCount(ArrayList(handledAttributes.map { it.copy(syncStatus = 1) })) == -1) return
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t, message = LogMessageSupplier4(this, 16))
        }
    }

    /**
     * The batch of [handledEvents] and [handledAttributes] within the size limit of a payload: the
     * last event, then the last device attribute, leaves the batch and the handled ones for a later
     * batch; an event or attribute too large alone leaves the batch only, dropped for good (the
     * event deleted, the attribute marked sent). Null when nothing is left to drop.
     */
    private fun getBatchData(
        handledEvents: MutableList<DetailEntity>,
        handledAttributes: MutableList<DeviceAttributeEntity>,
        meta: JSONObject,
        query: JSONObject,
    ): JSONObject? {
        // Each event's JSON is read once; the batch is made again from what is left after each drop.
        val events = handledEvents.mapTo(ArrayList()) { runCatching { JSONObject(it.details) }.getOrElse { _ -> JSONObject().put("raw", it.details) } }
        val attributes = handledAttributes.toMutableList()
        while (true) {
            val batch = JSONObject()
                .put("viewsCount", events.size)
                .put("viewsInfo", JSONArray(events))
                .put("meta", meta)
                .put("query_params", query)
            if (attributes.isNotEmpty()) batch.put("device", JSONObject().put("custom_attributes", JSONArray(attributes.map {
                JSONObject().put("name", it.name).put("value", it.value).put("gmt_ts", it.trackedTime)
            })))
            sdkInstance.logger.log(message = LogMessageSupplierWithValue(4, this, batch))
            if (EventStore.sizeOf(batch.toString()) <= SIZE_LIMIT) return batch
            when {
                events.size > 1 -> {
                    sdkInstance.logger.log(message = LogMessageSupplier2(this, 13))
                    handledEvents.removeAt(events.lastIndex)
                    events.removeAt(events.lastIndex)
                }
                attributes.size > 1 || attributes.isNotEmpty() && events.isNotEmpty() -> {
                    sdkInstance.logger.log(message = LogMessageDispatcher(this, 17))
                    handledAttributes.removeAt(attributes.lastIndex)
                    attributes.removeAt(attributes.lastIndex)
                }
                events.isNotEmpty() -> {
                    sdkInstance.logger.log(message = TargetLogMessageSupplier(this, 14))
                    events.clear()
                }
                attributes.isNotEmpty() -> {
                    sdkInstance.logger.log(message = TaggedCallable(this, 12))
                    attributes.clear()
                }
                else -> {
                    sdkInstance.logger.log(message = UsageLogSupplier(this, 16))
                    return null
                }
            }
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

        /** The size limit of a payload, in bytes, as for a tracked event. */
        const val SIZE_LIMIT = 199680
    }
}
