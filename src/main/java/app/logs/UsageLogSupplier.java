/*
 * Produces one of thirty log results from a captured object; the kind chooses both the message and
 * the class the target must be. Most branches cast, dereference and return fixed text. Kind 5
 * formats the activity tag, kind 26 prints a usage map and the default prints a campaign path. A
 * second constructor takes an SdkInstanceCache and a map and always sets kind 26, the map branch.
 */
package app.logs;

import app.cache.SdkInstanceCache;
import app.remoteconfig.RemoteConfigHandler;
import app.database.SqlWriter;
import app.device.add.DeviceAddHandler;
import app.encryption.EncryptionHandler;
import app.events.EventHandler;
import app.executor.AsyncHandler;
import app.migration.MigrationHandler;
import app.dravetor.ActionHandler;
import app.dravetor.ClickHandler;
import app.dravetor.PushRedirectionHandler;
import app.logging.messages.AttributeStorageImpl;
import app.migration.DatabaseMigrationHelper;
import app.parser.PayloadParser;
import app.push.repository.PushDatabaseMigrationHelper;
import app.pushstorage.PushLocalRepositoryImpl;
import app.sdk.internal.UserDeletionHandler;
import app.storage.EncryptedSharedPreferenceImpl;
import text.LogStringFormatter;
import app.testinapp.ShowTestInApp;
import app.tracking.DataTrackingHandler;
import app.user.logging.UserAttributeHandler;
import payloads.UriParamsAppender;
import sdk.core.ObjectWrapper;
import sync.batch.BatchHelper;
import sync.batch.EventSyncHandler;

import app.push.PermissionActivity;
import app.push.PushMessageListener;

import java.util.Map;

/** Several lazy log messages about a captured object in one class; {@code kind} selects which one. */
public final class UsageLogSupplier implements functions.Action {
    /**
     * Chooses the branch. The value 26 is also set by the two-argument constructor that takes a
     * map.
     */
    public final int kind;
    /**
     * Holds the object the chosen branch casts: a Map for kind 26, a CampaignPath for the default,
     * and a handler class for most others.
     */
    public final Object target;

    /**
     * Order is target, then kind. A kind that does not match the target's class is caught only as
     * ClassCastException inside invoke().
     */
    public UsageLogSupplier(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        // Read once so each branch casts the same reference; since both fields are final, repeated
        // invoke() calls always work on the same target.
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                // In this and most branches below, the getClass() call after the cast makes a null
                // target throw NullPointerException instead of returning text.
                ComplianceHelper complianceHelper = (ComplianceHelper) obj;
                complianceHelper.getClass();
                return "Core_ComplianceHelper disableDataTracking() : ";
            case 1:
                ComplianceHelper complianceHelper2 = (ComplianceHelper) obj;
                complianceHelper2.getClass();
                return "Core_LogoutHandler handleLogout() : Logout process started.";
            case 2:
                ActionHandler actionHandler = (ActionHandler) obj;
                actionHandler.getClass();
                return "PushBase_9.2.2_ActionHandler customAction() : Not a custom action";
            case 3:
                ClickHandler clickHandler = (ClickHandler) obj;
                clickHandler.getClass();
                return "PushBase_9.2.2_ClickHandler dismissNotificationAfterClick() : ";
            case 4:
                PushRedirectionHandler redirectionHandler = (PushRedirectionHandler) obj;
                redirectionHandler.getClass();
                return "PushBase_9.2.2_RedirectionHandler onHandleRedirection() : Will inflate deeplink";
            case 5:
                PermissionActivity permissionActivity = (PermissionActivity) obj;
                // The static requestCode read into i does not reach the text. The activity's tag
                // and a fixed suffix go to LogStringFormatter.format with a fresh StringBuilder.
                int i = PermissionActivity.requestCode;
                return LogStringFormatter.format(new StringBuilder(), permissionActivity.tag, " onResume() : ");
            case 6:
                RemoteConfigHandler remoteConfigHandler = (RemoteConfigHandler) obj;
                remoteConfigHandler.getClass();
                return "Core_RemoteConfigHandler loadConfig() : ";
            case 7:
                AttributeStorageImpl attributeStorageImpl = (AttributeStorageImpl) obj;
                attributeStorageImpl.getClass();
                return "Core_DataLocalRepositoryImpl getSyncPendingDeviceAttributes(): ";
            case 8:
                PayloadParser payloadParser = (PayloadParser) obj;
                payloadParser.getClass();
                return "PushBase_9.2.2_Parser buttonFromJson() : ";
            case 9:
                PushDatabaseMigrationHelper pushDatabaseMigrationHelper = (PushDatabaseMigrationHelper) obj;
                pushDatabaseMigrationHelper.getClass();
                return "PushBase_9.2.2_DatabaseMigrationHelper migratePushRepostCampaignsTable() : will migrate data";
            case 10:
                PushLocalRepositoryImpl pushLocalRepositoryImpl = (PushLocalRepositoryImpl) obj;
                pushLocalRepositoryImpl.getClass();
                return "PushBase_9.2.2_LocalRepositoryImpl updateNotificationClick() : ";
            case 11:
                DataTrackingHandler dataTrackingHandler = (DataTrackingHandler) obj;
                dataTrackingHandler.getClass();
                return "Core_DataTrackingHandler trackInstallOrUpdate() : sdk disabled or user not registered.";
            case 12:
                DeviceAddHandler deviceAddHandler = (DeviceAddHandler) obj;
                deviceAddHandler.getClass();
                return "Core_DeviceAddHandler registerToken() : pending or Another request already in progress";
            case 13:
                ObjectWrapper objectWrapper = (ObjectWrapper) obj;
                objectWrapper.getClass();
                return "Core_DeviceAttributeHandler storeDeviceAttribute(): data tracking disabled";
            case 14:
                EventHandler eventHandler = (EventHandler) obj;
                eventHandler.getClass();
                return "Core_EventHandler shouldTrackEvent(): data tracking opted-out";
            case 15:
                PushMessageListener pushMessageListener = (PushMessageListener) obj;
                pushMessageListener.getClass();
                return "PushBase_9.2.2_PushMessageListener onNotificationReceived() : Callback for notification received.";
            case 16:
                BatchHelper batchHelper = (BatchHelper) obj;
                batchHelper.getClass();
                return "Core_BatchHelper getBatchData() : unreachable code, dropping attribute for safer execution in next cycle";
            case 17:
                EventSyncHandler eventSyncHandler = (EventSyncHandler) obj;
                eventSyncHandler.getClass();
                return "Core_ReportsHandler appendDebugMetaData() : ";
            case 18:
                EncryptionHandler encryptionHandler = (EncryptionHandler) obj;
                encryptionHandler.getClass();
                return "Core_EncryptionHandler storeCurrentState(): ";
            case 19:
                MigrationHandler migrationHandler = (MigrationHandler) obj;
                migrationHandler.getClass();
                return "Core_MigrationHandler migrateSharedPreference(): failed to fetch current shared pref";
            case 20:
                SqlWriter sqlWriter = (SqlWriter) obj;
                sqlWriter.getClass();
                return "Core_BaseDao bulkInsert() : ";
            case 21:
                UserAttributeHandler userAttributeHandler = (UserAttributeHandler) obj;
                userAttributeHandler.getClass();
                return "Core_UserAttributeHandler trackUserAttribute() Cannot Track User Attribute with Empty Array Value";
            case 22:
                EncryptedSharedPreferenceImpl encryptedSharedPreferenceImpl = (EncryptedSharedPreferenceImpl) obj;
                encryptedSharedPreferenceImpl.getClass();
                return "Core_EncryptedSharedPreferenceImpl getString(): ";
            case 23:
                DatabaseMigrationHelper databaseMigrationHelper = (DatabaseMigrationHelper) obj;
                databaseMigrationHelper.getClass();
                return "InApp_9.3.0_DatabaseMigrationHelper migrateInAppV3Table() : ";
            case 24:
                UriParamsAppender uriParamsAppender = (UriParamsAppender) obj;
                uriParamsAppender.getClass();
                return "InApp_9.3.0_ApiManager uploadTestInAppEvents(): Uploading Test InApp Events";
            case 25:
                AsyncHandler asyncHandler = (AsyncHandler) obj;
                asyncHandler.getClass();
                return "Core_AsyncHandler execute() : ";
            case 26:
                // A raw Map cast, so any key and value types pass. Concatenation uses the map's
                // toString(), for example {a=1} for a HashMap holding one entry, and a null map
                // prints "null".
                Map usageInfo = (Map) obj;
                return "Core_FeaturesUsageTracker addUsageInfo(): " + usageInfo;
            case 27:
                UserDeletionHandler userDeletionHandler = (UserDeletionHandler) obj;
                userDeletionHandler.getClass();
                return "Core_UserDeletionHandler deleteUser(): ";
            case 28:
                ShowTestInApp showTestInApp = (ShowTestInApp) obj;
                showTestInApp.getClass();
                return "InApp_9.3.0_ShowTestInApp show() : Completed showing test-inapp";
            // Every kind outside 0 to 28 arrives here. A null target still prints, because casting
            // null succeeds and concatenation writes "null".
            default:
                return "hasCampaignPathChanged() : CurrentCampaignPath: " + ((triggermodel.CampaignPath) obj);
        }
    }

    /**
     * The cache argument is not stored; only the map is kept, and the kind is fixed at 26 so
     * invoke() goes straight to the usage branch. For example, new UsageLogSupplier(cache,
     * Map.of("k", 1)) yields the addUsageInfo text followed by {k=1}.
     */
    public UsageLogSupplier(SdkInstanceCache sdkInstanceCache, Map map) {
        this.kind = 26;
        this.target = map;
    }
}
