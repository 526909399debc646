/*
 * Decides when to run the campaign meta sync for one SDK instance and runs it, queueing user-state
 * requests that arrive during a sync. syncOrQueue is the entry point and holds the lock. An
 * immediate request that carries user data is queued while a sync runs, drains the queue when it
 * is for the same user, or else starts a sync built from that user. Other requests run a routine
 * sync unless a ready sync inside the throttle window exists and the test campaign info is
 * unchanged. performSync always ends in processQueue, which feeds one queued request back into
 * syncOrQueue; the monitor is reentrant, so that nested call does not block.
 */
package app.inapp4

import android.content.Context
import app.callbacks.UserStateData
import app.logs.SdkHelper
import app.logger.Logger2
import app.model.SdkInstance
import app.storage.StorageDatabase
import campaign.MetaIdentifiers
import kotlinx.serialization.json.JsonObject
import testinapp.TestCampaignInfo
import testinapp.TestInAppEventTrackItem
import inapp.tracking.TestInAppTracker

class InAppSyncHandler(val sdkInstance: SdkInstance) {

    private val tag = "InApp_9.3.0_MetaSyncManager"

    private val lock = Any()

    /**
     * Attributes of the user last synced; null after reset. It is compared with the incoming
     * user's identities map to detect the same user.
     */
    @JvmField var identities: Map<String, String>? = emptyMap()

    private var isSynced = false

    private var isSyncing = false

    private var isMetaSynced = false

    /**
     * Test campaign info used by the last successful sync; when it changes, a routine sync runs
     * even inside the throttle window.
     */
    private var lastSyncState: TestCampaignInfo? = null

    @JvmField var cacheKey: String? = null

    /**
     * Requests that arrived while isSyncing was true; processQueue takes them oldest first.
     */
    @JvmField val pendingRequests = ArrayList<UserStateData>()

    fun isReady() = isMetaSynced && isSynced

    /**
     * isSyncing and the queue are left alone; clearing the user key and identities means the next
     * immediate request is never seen as the same user, and isReady turns false, so the next
     * routine sync is not throttled.
     */
    fun reset() {
        Logger2.v(sdkInstance) { "$tag meta and inapp sync flags reset" }

        isMetaSynced = false
        isSynced = false

        cacheKey = null
        identities = null
    }

    fun syncOrQueue(
        context: Context,
        source: MetaIdentifiers,
        userStateData: UserStateData?,
        onSuccess: (context: Context) -> Unit,
        onFailure: (context: Context) -> Unit
    ) {
        synchronized(lock) {
            Logger2.v(sdkInstance) { "$tag requested for source ==> $source" }

            if (source == MetaIdentifiers.IMMEDIATE && userStateData != null) {
                if (isSyncing) {
                    Logger2.d(sdkInstance) { "$tag sync in progress → adding to queue" }
                    pendingRequests.add(userStateData)
                    Logger2.d(sdkInstance) { "$tag request queued" }
                    return
                }

                // Same user only when both the id key and the identities map match; then no new
                // sync runs and only the queue is drained.
                val sameUser =
                    cacheKey == userStateData.userDetails.key() &&
                            identities == userStateData.userDetails.getMap<String, String>("identities")
                if (sameUser) {
                    Logger2.d(sdkInstance) { "$tag Processing queued request" }
                    processQueue(context, source, onSuccess, onFailure)
                } else {
                    performSync(context, RequestBuilder.buildFromCampaign(userStateData), onSuccess, onFailure)
                }

            } else {
                Logger2.v(sdkInstance) { "$tag Routine sync" }
                val repository = CampaignRepositoryFactory.getRepositoryForInstance(context, sdkInstance)
                val syncState = repository.getTestCampaignInfo()
                val lastSyncTimestamp = StorageDatabase.getPreferences(context, repository.sdkInstance).getLong("inapp_last_sync_time", 0L)
                val currentTimestamp = currentEpochSeconds()
                val throttleWindow = StorageDatabase.getPreferences(context, repository.sdkInstance)
                    .getLong("inapp_api_sync_delay", 900L)

                // e.g. last sync 1000 and delay 900 (the default when unset): at 1900 the sync is
                // still recent and is skipped unless the test info changed, while at 1901 it runs;
                // when not ready, it is never recent.
                val hasRecentSync = isReady() && lastSyncTimestamp + throttleWindow >= currentTimestamp

                Logger2.d(sdkInstance) { "$tag hasRecentSync: $hasRecentSync lastSyncTime: $lastSyncTimestamp currentTime: $currentTimestamp apiSyncDelay $throttleWindow" }

                val isSyncStateOutdated = lastSyncState != syncState

                if (!hasRecentSync || isSyncStateOutdated) {
                    sync(context, onSuccess, onFailure)
                }
            }
        }
    }

    private fun sync(context: Context, onSuccess: (context: Context) -> Unit, onFailure: (context: Context) -> Unit) {
        Logger2.d(sdkInstance) { "$tag meta sync starting" }
        // The current user's attributes and id are stored before the request is built, and these
        // become the values the same-user check compares later.
        identities = SdkHelper.getUserAttributes(context, sdkInstance).entries.associate { it.key.toString() to it.value.toString() }
        cacheKey = SdkHelper.getUserId(context, sdkInstance)

        Logger2.d(sdkInstance) { "$tag CacheKey: $cacheKey" }

        performSync(context, RequestBuilder.build(cacheKey, identities, null), onSuccess, onFailure)
    }

    private fun performSync(
        context: Context, requestData: JsonObject,
        onSuccess: (context: Context) -> Unit,
        onFailure: (context: Context) -> Unit
    ) {

        try {
            Logger2.v(sdkInstance) { "$tag starting API call with $requestData" }

            isSyncing = true

            val repository = CampaignRepositoryFactory.getRepositoryForInstance(context, sdkInstance)

            // Read before the meta call; it is stored as lastSyncState only when every step below
            // succeeds.
            val campaignData = repository.getTestCampaignInfo()

            repository.syncCampaignMeta(
                getDeviceType(context),
                getIsDebuggable(context),
                SdkHelper.getDeviceAttributes(context, sdkInstance).toHashMap(),
                requestData,
                campaignData
            )
            // Order matters: expired campaigns are cleared and the cache rebuilt from the new meta
            // before the completion handler is told.
            repository.clearExpiredCampaigns()
            repository.updateCache()

            CampaignRepositoryFactory.getSyncCompletionHandler(context, sdkInstance).onSyncCompleted()

            isSynced = true
            isSyncing = false
            isMetaSynced = true

            lastSyncState = campaignData

            onSuccess(context)
        } catch (throwable: Throwable) {
            when (throwable) {
                is MetaSyncException -> {
                    Logger2.e(sdkInstance, throwable) { "$tag meta sync failed" }
                    TestInAppTracker.instance().trackEvent(
                        sdkInstance, TestInAppEventTrackItem(
                            "TEST_INAPP_META_SYNC_FAIL",
                            getTestInAppMetaAttributes(sdkInstance)
                        )
                    )
                }

                is NetworkException -> {
                    Logger2.e(sdkInstance) { "$tag network error failed" }
                }

                else -> {
                    Logger2.e(sdkInstance, throwable) { "$tag error" }
                }
            }

            // isMetaSynced stays true, but isSynced false keeps isReady false, so the next routine
            // sync is not throttled.
            isSynced = false
            isSyncing = false
            isMetaSynced = true

            onFailure(context)
        } finally {
            // Runs after success and failure alike, always with IMMEDIATE, so queued requests go
            // through the immediate branch.
            processQueue(context, MetaIdentifiers.IMMEDIATE, onSuccess, onFailure)
        }
    }

    private fun processQueue(
        context: Context,
        source: MetaIdentifiers,
        onSuccess: (context: Context) -> Unit,
        onFailure: (context: Context) -> Unit
    ) {
        try {
            Logger2.v(sdkInstance) { "$tag processing next item from queue" }
            if (pendingRequests.isNotEmpty()) {
                // Queued items are never null, so they take the immediate branch again, and each
                // one may start its own sync.
                syncOrQueue(context, source, pendingRequests.removeAt(0), onSuccess, onFailure)
            } else {
                // With nothing queued, the sync is marked finished; this also runs on the
                // same-user path, where no sync took place.
                isSyncing = false
                isMetaSynced = true
            }
        } catch (throwable: Throwable) {
            // Queue errors are only logged and do not reach the caller.
            Logger2.e(sdkInstance, throwable) { "$tag error processing queue events" }
        }
    }

    /** The same as [isReady]. */
    fun isSynced(): Boolean = isReady()

    /** Asks for a routine meta sync (skipped inside the throttle window unless the test campaign changed). */
    fun sync(context: Context) = syncOrQueue(context, MetaIdentifiers.APP_OPEN, null, {}, {})
}
