/*
 * Maps an integer code to a fixed log string when invoked, with an else branch covering every code
 * outside 0–28, including negatives. Only codes 5, 12 and 19 read receiver, casting it to
 * PermissionActivity, Ref.LongRef and ImageDiskCache respectively; for all other codes receiver
 * may be any object. Because the string is built only on invoke, those casts, and any
 * ClassCastException from a wrongly typed receiver, happen at log time.
 */
package app.logs

import app.files.ImageDiskCache
import app.push.PermissionActivity
import kotlin.jvm.internal.Ref

/**
 * Lazily builds a log message; [code] selects the message and [receiver] is the object it is logged for.
 */
internal class LogMessageSupplier5(
    private val receiver: Any,
    private val code: Int
) : () -> Any {
    override fun invoke(): Any = when (code) {
        0 -> "Core_ComplianceHelper enableDataTracking() : "
        1 -> "Core_CoreController registerActivityLifecycle() : "
        2 -> "Core_LogoutHandler trackLogoutEvent() : SDK disabled."
        3 -> "Core_StateNotifier onLogoutCompleted() : "
        4 -> "PushBase_9.2.2_ClickHandler dismissNotificationAfterClick() : Notification " +
                "dismiss is disabled, will not dismiss"
        // The prefix is taken from the receiver cast to PermissionActivity.
        5 -> "${(receiver as PermissionActivity).a} onPause() : "
        6 -> "Core_RemoteConfigHandler syncConfig() : SDK Disabled."
        7 -> "Core_CoreRepository syncReports(): "
        8 -> "Core_DataLocalRepositoryImpl getUsageMetaDataSyncVersion(): "
        9 -> "Core_ApiManager deleteUser() : "
        10 -> "PushBase_9.2.2_MarshallingHelper notificationBundleFromCursor() : "
        11 -> "Core_DataTrackingHandler trackUpdate() : Update already tracked " +
                "for this version. Will not track again"
        12 ->
            "Core_DataUtils getPeriodicSyncInterval() : Sync Interval: ${(receiver as Ref.LongRef).element}"
        13 -> "Core_PropertiesBuilder putAttrObject() "
        14 -> "Core_DeviceAddHandler initiateDeviceAdd() : retrying device add."
        15 ->
            "Core_DeviceAttributeHandler trackDeviceAttribute() : Device attribute will be sent to server"
        16 -> "PushBase_9.2.2_PushMessageListener getIntentFlags() : "
        17 -> "Core_ReportsHandler batchData() : Batching data"
        18 -> "Core_SyncHandler onAppClose() : "
        // baseFolder is interpolated through its toString, so the message shows whatever that
        // value prints.
        19 -> "${(receiver as ImageDiskCache).baseFolder} createBaseFolderIfRequired() : Folder exists"
        20 -> "Core_MigrationHandler getCurrentSharedPreference(): already on " +
                "latest version"
        21 -> "InApp_9.3.0_TestInAppAttributes addAttribute() : "
        22 -> "Core_BaseDao delete() : "
        23 ->
            "Core_UserIdentityHandler onRemoteConfigUpdate() : No identifiers to update."
        24 -> "InApp_9.3.0_InAppFileManager getVideo(): onAppBackground() : "
        25 -> "Core_CrashExceptionHandler saveCrashLogs(): "
        26 ->
            "Core_CrashSyncHandler syncPendingCrashLogs(): no remaining crashes to sync"
        27 -> "Core_EncryptedSharedPreferenceImpl putLong(): "
        28 -> "InApp_9.3.0_ApiManager fetchCampaignMeta() : "
        else -> "Core_CoreFeaturesProvider trackInitialisationConfigUsage(): "
    }
}
