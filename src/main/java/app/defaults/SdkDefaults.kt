package app.defaults

import app.activities.ScreenNameTrackingConfig
import network.config.ConfigResponse

/**
 * The remote config of one SDK instance: what the config API allows and tunes. [create] gives
 * the defaults that hold until a config is fetched; [from] maps a fetched config response. Times
 * that the response gives in seconds are kept here in milliseconds.
 */
class SdkDefaults(
    /** False when the account is blocked: the SDK then does nothing for the instance. */
    @JvmField val isAppEnabled: Boolean,
    @JvmField val moduleState: ModuleState,
    @JvmField val dataTrackingConfig: DataTrackingConfig,
    @JvmField val trackingConfig: TrackingConfig,
    @JvmField val sessionConfig: SessionConfig,
    @JvmField val inAppConfig: InAppConfig,
    /** How long a fetched config stays valid before the next sync, in milliseconds. */
    @JvmField val syncInterval: Long,
) {

    /** Which optional modules the account allows. */
    class ModuleState(
        @JvmField val isInAppEnabled: Boolean,
        @JvmField val isGeofenceEnabled: Boolean,
        @JvmField val isPushAmpEnabled: Boolean,
        /** Real-time triggers: events are evaluated by the trigger evaluator. */
        @JvmField val isTriggerEnabled: Boolean,
        @JvmField val isPeriodicFlushEnabled: Boolean,
        @JvmField val isRemoteLoggingEnabled: Boolean,
        @JvmField val isCardsEnabled: Boolean,
    )

    /** What user data may be collected and how device-add reports are retried. */
    class DataTrackingConfig(
        /** Events that may be tracked from outside the app (push payloads, helpers). */
        @JvmField val whitelistedEvents: Set<String>,
        @JvmField val blockedUserAttributes: Set<String>,
        @JvmField val blockedDeviceAttributes: Set<String>,
        @JvmField val maxReportAddBatchRetry: Int,
        @JvmField val screenNameTrackingConfig: ScreenNameTrackingConfig,
        @JvmField val optedOutScreenNames: Set<String>,
    )

    /** Event batching: blocked events are dropped, flush events sync at once. */
    class TrackingConfig(
        @JvmField val blockedEvents: Set<String>,
        @JvmField val flushEvents: Set<String>,
        /** Stored events after which a sync is requested. */
        @JvmField val batchSize: Int,
        /** Interval of the periodic flush while the app is in the foreground, in milliseconds. */
        @JvmField val periodicFlushTime: Long,
        /** Interval of the data sync while the app is in the background, in milliseconds. */
        @JvmField val backgroundSyncInterval: Long,
    )

    class SessionConfig(
        /** Inactivity after which the next activity starts a new session, in milliseconds. */
        @JvmField val inactivityTimeout: Long,
        /** Traffic-source parameters read from deep links in addition to the standard ones. */
        @JvmField val sourceIdentifiers: Set<String>,
    )

    class InAppConfig(
        @JvmField val isEnabled: Boolean,
        @JvmField val isStatsLoggingEnabled: Boolean,
    )

    companion object {

        /** The config that holds while none has been fetched: the config API's own defaults. */
        @JvmStatic
        fun create(): SdkDefaults = from(ConfigResponse())

        /** Maps a config API response; a state counts as on only when it is "allowed". */
        @JvmStatic
        fun from(response: ConfigResponse): SdkDefaults = SdkDefaults(
            isAppEnabled = response.appState.isAllowed(),
            moduleState = ModuleState(
                isInAppEnabled = response.inAppState.isAllowed(),
                isGeofenceEnabled = response.geofenceState.isAllowed(),
                isPushAmpEnabled = response.pushAmpState.isAllowed(),
                isTriggerEnabled = response.rttState.isAllowed(),
                isPeriodicFlushEnabled = response.periodicFlushState.isAllowed(),
                isRemoteLoggingEnabled = response.remoteLoggingState.isAllowed(),
                isCardsEnabled = response.cardState.isAllowed(),
            ),
            dataTrackingConfig = DataTrackingConfig(
                whitelistedEvents = response.whitelistedEvents,
                blockedUserAttributes = response.blackListedUserAttributes,
                blockedDeviceAttributes = response.blackListedDeviceAttributes,
                maxReportAddBatchRetry = response.reportAddMaxRetryCount,
                screenNameTrackingConfig = ScreenNameTrackingConfig(false, emptySet()),
                optedOutScreenNames = emptySet(),
            ),
            trackingConfig = TrackingConfig(
                blockedEvents = response.blackListedEvents,
                flushEvents = response.flushEvents,
                batchSize = response.eventBatchCount,
                periodicFlushTime = response.periodicFlushTime * 1000,
                backgroundSyncInterval = response.backgroundModeDataSyncInterval * 1000,
            ),
            sessionConfig = SessionConfig(
                inactivityTimeout = response.sessionInActiveDuration * 1000,
                sourceIdentifiers = response.sourceIdentifiers,
            ),
            inAppConfig = InAppConfig(
                isEnabled = response.inAppState.isAllowed(),
                isStatsLoggingEnabled = response.inAppsStatsLoggingState.isAllowed(),
            ),
            syncInterval = response.syncInterval * 1000,
        ).also {
            it.crashConfig = CrashConfig(response.crashTrackerStatus.isAllowed(), response.crashTrackerCacheInterval * 1000)
            it.dataSync = DataSync(response.userAttributeCacheTime)
        }

        private fun String.isAllowed(): Boolean = this == "allowed"
    }

    /** Crash tracking: whether it is on, and how long a sent crash is remembered, in milliseconds. */
    @JvmField
    var crashConfig = CrashConfig(true, 60L * 24 * 60 * 60 * 1000)

    /** How long a sent device attribute is kept, in seconds. */
    @JvmField
    var dataSync = DataSync(12 * 60 * 60L)

    class CrashConfig(@JvmField val isEnabled: Boolean, @JvmField val syncedMillis: Long)

    class DataSync(@JvmField val attributeExpirySeconds: Long)
}
