package app.logs;

import app.push.PermissionActivity;

import app.analytics.AnalyticsHandler;
import app.crashlog.CrashHandler;
import app.device.add.DeviceAddHandler;
import app.inapp3.InAppState;
import app.inapp4.InAppStateProvider;
import app.dravetor.ActionHandler;
import app.dravetor.PushRedirectionHandler;
import app.user.logging.UserIdentityHandler;
import core.authorization.AuthorizationHandler;
import data.mapper.CursorMapper;
import app.storage.EncryptedSharedPreferenceImpl;
import app.encryption.EncryptionHandler;
import app.events2.EventHandler;
import functions.Action;
import app.migration.DatabaseMigrationHelper;
import app.inapp.observers.InAppUserStateObserver;
import app.logging.messages.AttributeStorageImpl;
import app.logging.messages.CrashStorageImpl;
import app.migration.MigrationHandler;
import app.parser.PayloadParser;
import app.push.repository.PushDatabaseMigrationHelper;
import app.remoteconfig.RemoteConfigHandler;
import app.repository.CoreRepository;
import repository.TaskUtils;
import sync.batch.BatchHelper;
import sync.batch.BatchReader;
import text.LogStringFormatter;

/**
 * Each case casts target to the type that case expects. The cast is the only check. A target of
 * another type throws ClassCastException, and a null target throws NullPointerException from
 * getClass() or from the field read.
 */
public final class LogMessageDispatcher implements Action {
    public final int caseIndex;
    public final Object target;

    public LogMessageDispatcher(Object target, int caseIndex) {
        this.caseIndex = caseIndex;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        Object obj = this.target;
        switch (this.caseIndex) {
            // The cast and getClass() run only to require a non-null ComplianceHelper. The message
            // itself does not depend on the target.
            case 0:
                ((ComplianceHelper) obj).getClass();
                return "Core_ComplianceHelper disableSdk() : ";
            case 1:
                ((CoreController) obj).getClass();
                return "Core_CoreController syncConfig() : ";
            case 2:
                ((CoreEvaluator) obj).getClass();
                return "Core_MoECoreEvaluator isValidUniqueId() : ";
            case 3:
                ((ActionHandler) obj).getClass();
                return "PushBase_9.2.2_ActionHandler remindLaterAction() : Not a remind later action";
            case 4:
                ((PushRedirectionHandler) obj).getClass();
                return "PushBase_9.2.2_RedirectionHandler handleNonDefaultClickAction() : ";
            case 5: {
                // Read only to initialise the activity class.
                int ignored = PermissionActivity.permissionRequestCount;
                // The prefix is read from the activity, so target must be a PermissionActivity.
                // Loading that class alone is not enough.
                return LogStringFormatter.concat(new StringBuilder(), ((PermissionActivity) obj).a, " onCreate() : ");
            }
            case 6:
                ((AnalyticsHandler) obj).getClass();
                return "Core_AnalyticsHandler onEventTracked() : Session expired.";
            case 7:
                ((RemoteConfigHandler) obj).getClass();
                return "Core_RemoteConfigHandler loadConfig() : Loading config from Disk.";
            case 8:
                ((AuthorizationHandler) obj).getClass();
                return "Core_AuthorizationHandler validateDevice(): ";
            case 9:
                ((CoreRepository) obj).getClass();
                return "Core_CoreRepository deleteSyncedCrashes(): ";
            case 10:
                ((TaskUtils) obj).getClass();
                return "Core_ResponseParser parseConfigApiResponse() : ";
            case 11:
                ((CrashStorageImpl) obj).getClass();
                return "Core_CrashTrackerLocalRepositoryImpl deleteCrashData(): ";
            case 12:
                ((AttributeStorageImpl) obj).getClass();
                return "Core_DataLocalRepositoryImpl hasCustomSyncPendingDeviceAttributes(): ";
            case 13:
                ((PayloadParser) obj).getClass();
                return "PushBase_9.2.2_Parser getText() : ";
            case 14:
                ((PushDatabaseMigrationHelper) obj).getClass();
                return "PushBase_9.2.2_DatabaseMigrationHelper migrateCampaignListTable() : will migrate data";
            case 15:
                ((DeviceAddHandler) obj).getClass();
                return "Core_DeviceAddHandler registerGdprOptOut() : ";
            case 16:
                ((EventHandler) obj).getClass();
                return "Core_EventHandler trackEvent() : Batch count reached will flush events";
            case 17:
                ((BatchHelper) obj).getClass();
                return "Core_BatchHelper getBatchData() : dropping last device attribute from current batch";
            case 18:
                ((BatchReader) obj).getClass();
                return "Core_BatchUpdater updateBatchIfRequired() : Batch already updated.";
            case 19:
                ((EncryptionHandler) obj).getClass();
                return "Core_EncryptionHandler setUpStorage(): storage setup completed ";
            case 20:
                ((MigrationHandler) obj).getClass();
                return "Core_MigrationHandler migrateDatabase() : Database migration completed";
            case 21:
                // There is no getClass() call here, but reading the field on a null target still
                // throws NullPointerException.
                return LogStringFormatter.concat(new StringBuilder(), ((DataSyncWorker) obj).tag, " doWork() : Scheduling background sync if required.");
            case 22:
                ((UserIdentityHandler) obj).getClass();
                return "Core_UserIdentityHandler updateIdentity() : All the set identities are already present, nothing to process";
            case 23:
                InAppUserStateObserver observer = (InAppUserStateObserver) obj;
                observer.getClass();
                // Throws NullPointerException if Companion is null, before stateFor() runs.
                InAppStateProvider.Companion.getClass();
                // The state is looked up from the observer's data on every invoke(), so the
                // message shows the state at call time.
                return "InApp_9.3.0_InAppUserStateObserver showInAppOnSessionChangeIfRequired(): data: " + InAppStateProvider.stateFor(observer.data).data;
            case 24:
                ((InAppState) obj).getClass();
                return "InApp_9.3.0_InAppCache updateCache(): ";
            case 25:
                ((CrashHandler) obj).getClass();
                return "Core_CrashExceptionHandler processException(): ";
            case 26:
                ((EncryptedSharedPreferenceImpl) obj).getClass();
                return "Core_EncryptedSharedPreferenceImpl putStringSet(): ";
            case 27:
                ((DatabaseMigrationHelper) obj).getClass();
                return "InApp_9.3.0_DatabaseMigrationHelper migrateInAppStatsTable() : ";
            case 28:
                ((CursorMapper) obj).getClass();
                return "InApp_9.3.0_Marshaller batchDataFromCursor():";
            // Case 18 and every index outside 0 to 28 both cast to BatchReader. A target meant for
            // the default case must therefore be a BatchReader as well.
            default:
                ((BatchReader) obj).getClass();
                return "InApp_9.3.0_Parser campaignsFromResponse() : ";
        }
    }
}
