/*
 * Turns a captured object into one of thirty results, the branch fixed by the kind chosen at
 * construction. Almost every branch casts the target to a specific class and returns fixed text. A
 * few mix in a field of the target, a campaign id or the target's own string form, and one builds
 * a new UserIdentityHandler instead of text. The constructor does no checks, so a kind and a
 * target that do not belong together fail only when invoke() runs.
 */
package app.logs;

import app.analytics.AnalyticsHandler;
import app.attributes.RestClient;
import app.callbacks.SdkStateObserverRegistry;
import app.compat.bridge.ReferrerHandler;
import app.encryption.EncryptionHandler;
import app.executor.TaskExecutors;
import app.files.ImageDiskCache;
import testinapp.TestInAppEventTrackItem;
import app.inapp3.InAppFileManager;
import app.inapp3.InAppRepository;
import app.inappstate.AppStateObserver;
import app.dravetor.PushRedirectionHandler;
import app.logging.messages.AttributeStorageImpl;
import app.logging.messages.CrashStorageImpl;
import app.logging.messages.ModuleCampaignRepository;
import app.migration.DatabaseMigrationHelper;
import app.pushstorage.PushLocalRepositoryImpl;
import app.sdk.internal.UserDeletionHandler;
import app.session.CampaignState;
import text.LogStringFormatter;
import app.testinapp.ShowTestInApp;
import inapp.state.UpdateCampaignState;
import app.tracking.DataTrackingHandler;
import app.user.logging.UserIdentityHandler;
import inapp.tracking.TestInAppEventQueue;
import sync.batch.BatchHelper;
import sync.batch.EventSyncHandler;

import app.push.PermissionActivity;
import app.push.PushMessageListener;

/** Several lazy log messages about a captured object in one class; {@code kind} selects which one. */
public final class TargetLogMessageSupplier implements functions.Action {
    /**
     * Branch selector for invoke(). Values 0 to 28 name a case; anything else uses the default
     * branch, which casts to ReferrerHandler.
     */
    public final int kind;
    /**
     * Shared by all branches, but the class it must be depends on the kind. For example, kind 15
     * needs an EventSyncHandler and kind 20 needs an InAppFileManager.
     */
    public final Object target;

    /**
     * Takes the target first and the kind second.
     */
    public TargetLogMessageSupplier(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        // Read once so each branch casts the same reference; every branch returns directly, so
        // there is no fall-through between cases.
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                // The cast checks the type, and the getClass() call that follows throws
                // NullPointerException on a null target. Most branches below repeat this pair.
                ComplianceHelper complianceHelper = (ComplianceHelper) obj;
                complianceHelper.getClass();
                return "Core_ComplianceHelper clearData() : ";
            case 1:
                CoreController coreController = (CoreController) obj;
                coreController.getClass();
                return "Core_CoreController setUniqueId() : ";
            case 2:
                CoreEvaluator moECoreEvaluator = (CoreEvaluator) obj;
                moECoreEvaluator.getClass();
                return "Core_MoECoreEvaluator isInteractiveEvent() : ";
            case 3:
                SdkStateObserverRegistry sdkStateObserverRegistry = (SdkStateObserverRegistry) obj;
                sdkStateObserverRegistry.getClass();
                return "Core_StateNotifier onUserDeletion() : ";
            case 4:
                PushRedirectionHandler redirectionHandler = (PushRedirectionHandler) obj;
                redirectionHandler.getClass();
                return "PushBase_9.2.2_RedirectionHandler onHandleRedirection() : Will redirect user";
            case 5:
                PermissionActivity permissionActivity = (PermissionActivity) obj;
                int i = PermissionActivity.requestCode;
                // Only the activity's tag and the fixed suffix go into the formatter; the static
                // requestCode read just before plays no part in the text.
                return LogStringFormatter.format(new StringBuilder(), permissionActivity.tag, " () : ");
            case 6:
                AnalyticsHandler analyticsHandler = (AnalyticsHandler) obj;
                analyticsHandler.getClass();
                return "Core_AnalyticsHandler onActivityStart() : App Open already processed.";
            case 7:
                CrashStorageImpl crashStorageImpl = (CrashStorageImpl) obj;
                crashStorageImpl.getClass();
                return "Core_CrashTrackerLocalRepositoryImpl getDataPoints(): ";
            case 8:
                AttributeStorageImpl attributeStorageImpl = (AttributeStorageImpl) obj;
                attributeStorageImpl.getClass();
                return "Core_DataLocalRepositoryImpl getFeatureUsageInfo(): ";
            case 9:
                ModuleCampaignRepository moduleCampaignRepository = (ModuleCampaignRepository) obj;
                moduleCampaignRepository.getClass();
                return "Core_KeyValueStore insert() : ";
            case 10:
                // Unlike most branches, there is no separate getClass() call here; reading the
                // label field is what fails on a null target.
                return LogStringFormatter.format(new StringBuilder(), ((RestClient) obj).label, " execute(): ");
            case 11:
                PushLocalRepositoryImpl pushLocalRepositoryImpl = (PushLocalRepositoryImpl) obj;
                pushLocalRepositoryImpl.getClass();
                return "PushBase_9.2.2_LocalRepositoryImpl storeCampaignId() : ";
            case 12:
                // Returns an object, not a message. Each call builds a new UserIdentityHandler
                // from the tracking handler's sdkInstance, so two calls never return the same
                // handler.
                return new UserIdentityHandler(((DataTrackingHandler) obj).sdkInstance);
            case 13:
                PushMessageListener pushMessageListener = (PushMessageListener) obj;
                pushMessageListener.getClass();
                return "PushBase_9.2.2_PushMessageListener onNotificationCleared() : Callback for notification cleared.";
            case 14:
                BatchHelper batchHelper = (BatchHelper) obj;
                batchHelper.getClass();
                return "Core_BatchHelper getBatchData() : only event size is 1, dropping event";
            case 15:
                EventSyncHandler eventSyncHandler = (EventSyncHandler) obj;
                eventSyncHandler.getClass();
                return "Core_ReportsHandler onSyncDataFail() : max retry attempts reached, deleting the batch.";
            case 16:
                EncryptionHandler encryptionHandler = (EncryptionHandler) obj;
                encryptionHandler.getClass();
                return "Core_EncryptionHandler setUpStorage(): enabling storage encryption ";
            case 17:
                // Same pattern as kind 10, but with the cache's directory field placed before the
                // suffix.
                return LogStringFormatter.format(new StringBuilder(), ((ImageDiskCache) obj).directory, " saveFile() : ");
            case 18:
                // Reads the worker's tag field, so a null worker throws NullPointerException here.
                return LogStringFormatter.format(new StringBuilder(), ((DataSyncWorker) obj).tag, " doWork(): Data sync aborted, trigger point missing.");
            case 19:
                AppStateObserver appStateObserver = (AppStateObserver) obj;
                appStateObserver.getClass();
                return "InApp_9.3.0_InAppAppStateObserver onStateChange() : ";
            case 20:
                InAppFileManager inAppFileManager = (InAppFileManager) obj;
                inAppFileManager.getClass();
                return "InApp_9.3.0_InAppFileManager  downloadAndSaveHtmlAssets() : ";
            case 21:
                InAppRepository inAppRepository = (InAppRepository) obj;
                inAppRepository.getClass();
                return "InApp_9.3.0_InAppRepository fetchTestCampaignPayload() : ";
            case 22:
                DatabaseMigrationHelper databaseMigrationHelper = (DatabaseMigrationHelper) obj;
                databaseMigrationHelper.getClass();
                return "InApp_9.3.0_DatabaseMigrationHelper migrateInAppStatsTable() : will migrate data";
            case 23:
                TaskExecutors taskExecutors = (TaskExecutors) obj;
                taskExecutors.getClass();
                return "Core_TaskHandlerImpl submitRunnable() : ";
            case 24:
                UserDeletionHandler userDeletionHandler = (UserDeletionHandler) obj;
                userDeletionHandler.getClass();
                return "Core_UserDeletionHandler deleteUser(): SDK is disabled / User Not Registered";
            case 25:
                ShowTestInApp showTestInApp = (ShowTestInApp) obj;
                showTestInApp.getClass();
                return "InApp_9.3.0_ShowTestInApp show() : processing test in-app";
            case 26:
                UpdateCampaignState updateCampaignState = (UpdateCampaignState) obj;
                updateCampaignState.getClass();
                // The state in the text is fixed to CampaignState.SHOWN. Only the campaign id
                // comes from the target, and a null id prints as "null".
                return "InApp_9.3.0_UpdateCampaignState update() : Update State: " + CampaignState.SHOWN + ", Campaign-id:" + updateCampaignState.campaignId;
            case 27:
                // Casts this.target directly, which is the same reference as obj. With no
                // getClass() call, a null item gives text ending in "null" instead of an
                // exception.
                TestInAppEventTrackItem inAppTrackEvent = (TestInAppEventTrackItem) this.target;
                return "InApp_9.3.0_TestInAppEventHelper trackTestInAppEvent(): " + inAppTrackEvent;
            case 28:
                TestInAppEventQueue testInAppEventQueue = (TestInAppEventQueue) obj;
                testInAppEventQueue.getClass();
                return "InApp_9.3.0_TestInAppEventProcessor processTestInAppEvent(): TestInAppEvent cannot be tracked for campaign type";
            // Reached by every kind outside 0 to 28, including negative values.
            default:
                ReferrerHandler referrerHandler = (ReferrerHandler) obj;
                referrerHandler.getClass();
                return "TriggerEvaluator_2.1.0_Evaluator evaluateCampaign(): campaign evaluated with success";
        }
    }
}
