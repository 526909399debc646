package app.repository

import app.attributes.SuccessResponse
import app.crashlog.CrashLogger
import app.entities.AttributeEntity
import app.entities.BatchEntity
import app.entities.CampaignData
import app.entities.DeviceAttributeEntity
import app.entities.SessionData
import app.logging.messages.AttributeStorageImpl
import app.logging.messages.CrashStorageImpl
import app.model.SdkInstance
import app.repository.local.TagDao
import app.state.TrackingState
import app.utils.HashUtils
import network.SyncResult
import org.json.JSONArray
import org.json.JSONObject
import request.SyncOptions
import sdk.internal.CrossProcessWorker
import sdk.internal.SdkPayload
import java.util.UUID
import model.AttributeDataType
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

/**
 * The data of one SDK instance: what is stored on the device ([localRepository]) and what goes to
 * the backend ([remoteRepository]). [storageManager] is the remote side as built by the component
 * registry; it carries the API manager.
 */
class CoreRepository(
    storageManager: CrossProcessWorker,
    @JvmField val localRepository: TagDao,
    @JvmField val sdkInstance: SdkInstance,
) {
    @JvmField
    val remoteRepository =
        RemoteRepository(storageManager.first as SdkPayload, sdkInstance, localRepository.dataAccessor.context)

    private val crashStorage by lazy {
        CrashStorageImpl(localRepository.dataAccessor.context, localRepository.dataAccessor, sdkInstance)
    }

    /** The device attributes kept to be sent (CUSTOM_DEVICE_ATTRIBUTES) and the feature-usage values. */
    internal val deviceAttributeStorage by lazy {
        AttributeStorageImpl(localRepository.dataAccessor.context, localRepository.dataAccessor, sdkInstance)
    }

    fun isEnabled(): Boolean = localRepository.isSdkEnabled()

    fun setEnabled(isEnabled: Boolean) = localRepository.storeSdkEnabled(isEnabled)

    /** Uploads one batch; a 2xx answer is a success. */
    fun syncReports(requestId: String, batch: JSONObject, syncOptions: SyncOptions): SyncResult {
        sdkInstance.logger.log { "Core_CoreRepository syncReports(): " }
        return when (val response = remoteRepository.reportAdd(requestId, batch, syncOptions.includeAll, syncOptions.isSyncRequest)) {
            is SuccessResponse -> SyncResult(200, true)
            is app.attributes.FailureResponse -> SyncResult(response.errorCode, false)
        }
    }

    /** Stores a tracked user attribute (by name, replacing the older value). */
    fun addOrUpdateAttribute(attribute: AttributeEntity): Boolean {
        sdkInstance.logger.log { "Core_CoreRepository addOrUpdateAttribute() : Attribute: ${attribute.name}" }
        return localRepository.addOrUpdateAttribute(attribute)
    }

    /**
     * Keeps the device attribute [name] with its new [value] as not yet sent: the stored row of that
     * name is updated, else a row is added. False when the write failed.
     */
    fun addOrUpdateDeviceAttribute(name: String, value: String): Boolean {
        sdkInstance.logger.log { "Core_CoreRepository addOrUpdateDeviceAttribute() : Attribute: $name" }
        val attribute = DeviceAttributeEntity(name, value, AttributeDataType.STRING.name, System.currentTimeMillis(), 0)
        if (name in localRepository.getDeviceAttributes()) {
            return deviceAttributeStorage.writeBatchCount(arrayListOf(attribute)) == 0
        }
        return localRepository.addDeviceAttribute(attribute) != -1L
    }

    /** Stores the user's consent to data tracking. */
    fun storeConsentState(isGranted: Boolean) = localRepository.storeConsentState(isGranted)

    /**
     * The identifiers of the current user for a backend call: the device id, the unique id when
     * set, and, while tracking is on, the device attributes.
     */
    fun getUserIdentifiers(
        deviceAttributes: Map<String, String>,
        trackingState: TrackingState,
        sdkInstance: SdkInstance,
    ): UserIdentifiers {
        val identifiers = LinkedHashMap<String, JsonElement>()
        identifiers["device_id"] = JsonPrimitive(localRepository.getDeviceId())
        localRepository.getUserId()?.let { identifiers["unique_id"] = JsonPrimitive(it) }
        if (trackingState == TrackingState.ENABLED) {
            for ((name, value) in deviceAttributes) identifiers.putIfAbsent(name, JsonPrimitive(value))
        }
        sdkInstance.logger.log { "Core_CoreRepository getUserIdentifiers() : ${identifiers.keys}" }
        return UserIdentifiers(identifiers)
    }

    /** A user's identifiers by name. */
    class UserIdentifiers(@JvmField val identifiers: Map<String, JsonElement>)

    fun deleteBatch(batch: BatchEntity): Int = localRepository.deleteBatch(batch)

    fun updateBatch(batch: BatchEntity): Int = localRepository.updateBatch(batch)

    fun deleteStoredLastFailedBatch() = localRepository.deleteStoredLastFailedBatch()

    /** A bearer token for this device from the backend, or null when none was given. */
    fun authorizeDevice(): String? {
        val payload = JSONObject().put("device_id", localRepository.getDeviceId())
        return when (val response = remoteRepository.authorizeDevice(payload)) {
            is SuccessResponse -> JSONObject(response.data).optString("token").takeIf { it.isNotBlank() }
            is app.attributes.FailureResponse -> null
        }
    }

    /** The app's remote config as JSON, or null when the config call failed. */
    fun syncConfig(): String? {
        sdkInstance.logger.log { "Core_CoreRepository syncConfig() : Syncing config" }
        val payload = JSONObject().put("device_id", localRepository.getDeviceId())
        return when (val response = remoteRepository.configApi(payload)) {
            is SuccessResponse -> response.data
            is app.attributes.FailureResponse -> null
        }
    }

    /** Whether this crash (by the hash of its trace) is already stored or was already sent. */
    fun isCrashIgnored(hash: String): Boolean = crashStorage.getDataPoints().any { it.crashId == hash }

    /** Whether a crash with this trace was already sent. */
    fun isCrashSynced(trace: String): Boolean = crashStorage.isAttributePresent(trace)

    /** Stores a crash to send with the next crash sync. */
    fun saveCrash(crash: Throwable): Boolean {
        val trace = crash.stackTraceToString()
        return crashStorage.addOrUpdateDeviceAttribute(CampaignData(-1, trace, System.currentTimeMillis(), HashUtils.hash(trace)))
    }

    /**
     * Sends the stored crashes, 30 at a time, each with its meta; the sent ones move to the synced
     * table. Sent crashes older than their retention are dropped first. False when an upload failed.
     */
    fun syncCrashLog(): Boolean {
        sdkInstance.logger.log { "Core_CrashSyncHandler syncPendingCrashLogs(): " }
        crashStorage.deleteExpiredData(System.currentTimeMillis())
        while (true) {
            val crashes = crashStorage.getDataPoints()
            if (crashes.isEmpty()) {
                sdkInstance.logger.log { "Core_CrashSyncHandler syncPendingCrashLogs(): no remaining crashes to sync" }
                return true
            }
            val entries = JSONArray()
            for (crash in crashes) {
                val meta = CrashLogger.buildMeta(crash.crashId, crash.crashTime.toString()).first().value
                entries.put(
                    JSONObject().put("crash_id", crash.crashId).put("crash_time", crash.crashTime)
                        .put("trace", crash.trace).put("meta", JSONObject(meta))
                )
            }
            val payload = JSONObject().put("device_id", localRepository.getDeviceId()).put("crashes", entries)
            val response = remoteRepository.sendCrashLog(UUID.randomUUID().toString(), payload)
            if (response !is SuccessResponse) {
                sdkInstance.logger.log(1) { "Core_CrashSyncHandler syncPendingCrashLogs(): failed to sync log" }
                return false
            }
            val now = System.currentTimeMillis()
            for (crash in crashes) crashStorage.storeUserSession(SessionData(-1, crash.trace, now))
            crashStorage.writeBatch(ArrayList(crashes.map { CampaignData(it.id, it.trace, it.crashTime, it.crashId) }))
        }
    }

    /** Removes the instance's stored data. */
    fun clearData() {
        sdkInstance.logger.log { "Core_CoreRepository clearData() : " }
        localRepository.clearData()
    }
}
