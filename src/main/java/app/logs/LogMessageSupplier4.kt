/*
 * Returns a log message or a payload chosen by kind, computed each time the lambda is invoked
 * rather than when it is created. Most kinds return a fixed string and ignore target. Kinds 4, 5,
 * 12 and 18 read a field of target, and kind 22 turns target into a single-entry map. Any kind not
 * listed returns the final fallback message, so an unknown kind never throws.
 */
package app.logs

import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import app.push.PermissionActivity
import inapphtml.InAppWebViewClient
import kotlinx.serialization.json.Json
import app.files.ImageDiskCache

/**
 * Log messages and payloads selected by [kind].
 */
class LogMessageSupplier4(@JvmField val target: Any?, @JvmField val kind: Int) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (kind) {
        0 -> "Core_ComplianceHelper notifyDataTrackingPreferenceChange() : "
        1 -> "Core_LogoutHandler trackLogoutEvent() : "
        2 -> "PushBase_9.2.2_ActionHandler copyAction() : Not a copy action"
        3 -> "PushBase_9.2.2_ClickHandler dismissNotificationAfterClick() : Persistent notification, will not dismiss."
        // Target must be the PermissionActivity; its field a is read at the moment the message is
        // built.
        4 -> "${(target as PermissionActivity).a} requestNotificationPermissionLauncher : Permission Granted."
        5 -> "${(target as InAppWebViewClient).tag} onPageFinished() : Requesting Focus for HTML InApp WebView"
        6 -> "Core_RemoteConfigHandler syncConfig() : "
        7 -> "Core_CrashTrackerLocalRepositoryImpl deleteAllCrashData(): "
        8 -> "Core_DataLocalRepositoryImpl updateSyncedDeviceAttributes(): "
        9 -> "Core_DatabaseMigrationHelper migrateDeviceAttributesTable() : migration completed"
        10 -> "Core_ApiManager configApi() : "
        11 -> "Core_DataTrackingHandler trackEvent() : "
        // The LongRef is read when the message is built, so it shows the interval as it stands
        // then; an element of 900 gives "Sync Interval: 900".
        12 -> "Core_DataUtils getBackgroundSyncInterval() : Sync Interval: ${(target as kotlin.jvm.internal.Ref.LongRef).element}"
        13 -> "Core_ScreenNameTrackingHelper trackScreenNames() : Tracking Screen Names "
        14 -> "Core_DeviceAttributeHandler trackDeviceAttribute() : "
        15 -> "Core_EventHandler trackEvent(): "
        16 -> "Core_BatchHelper createAndSaveBatches() : "
        17 -> "Core_EncryptionHandler setUpStorage(): "
        18 -> { val cache = target as ImageDiskCache; "${cache.tag} saveImageFile() : " }
        19 -> "Core_MigrationHandler migrate() : migration started"
        20 -> "InApp_9.3.0_TestInAppAttributes addAttribute() : "
        21 -> "Core_BaseDao queryNumEntries() : "
        // Kind 22 encodes the map as a JSON object string under a single "identifiers" key,
        // keeping LinkedHashMap order: {a=1, b=2} becomes {"identifiers":
        // "{\"a\":\"1\",\"b\":\"2\"}"}.
        22 -> {
            val json = Json
            val stringSerializer = String.serializer()
            val encoded = json.encodeToString(
                MapSerializer(stringSerializer, stringSerializer),
                target as LinkedHashMap<String, String>,
            )
            mapOf(Pair("identifiers", encoded))
        }
        23 -> "Core_UserIdentityHandler onRemoteConfigUpdate() : uid is not an identifier, nothing to copy."
        24 -> "Core_CrashSyncHandler syncPendingCrashLogs(): failed to sync log"
        25 -> "Core_EncryptedSharedPreferenceImpl getInt(): "
        26 -> "InApp_9.3.0_ApiManager fetchCampaignsPayload() : "
        27 -> "Core_CoreFeaturesProvider trackInitialisationConfigUsage(): "
        28 -> "Core_UserDeletionHandler clearData(): Clearing User Data"
        else -> "InApp_9.3.0_AppOpenHandler onAppOpen() : "
    }
}
