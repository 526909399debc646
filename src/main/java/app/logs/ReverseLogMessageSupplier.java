/*
 * Turns a target and an integer selector into a functions.Action that yields a log value when
 * invoke() is called. Most selectors cast the target to the expected type and return fixed text.
 * Selectors 11 and 17 instead serialize a DataPoint or CustomAttribute to JSON with
 * SdkLogUtil.toJson and wrap it under a label, and selector 25 reads an in-app view's live
 * position. Any selector outside 0–28 takes the default, which, as in ActionLogMessageSupplier,
 * expects an ApplicationLifecycleHandler.
 */
package app.logs;

import app.push.PushMessageListener;

import app.crashlog.CrashHandler;
import app.crashlog.CrashLogger;
import app.database.SqlWriter;
import components.DateUtils;
import app.inapp.view.InAppView;
import app.dravetor.ActionHandler;
import app.dravetor.PushRedirectionHandler;
import app.lifecycle.ActivityLifeCycleObserver;
import app.lifecycle.ActivityLifecycleHandler;
import app.lifecycle.ApplicationLifecycleHandler;
import app.logger.SdkLogUtil;
import app.logging.messages.AttributeStorageImpl;
import app.migration.MigrationHandler;
import app.model.CustomAttribute;
import app.core.model.DataPoint;
import app.push.repository.MarshallingHelper;
import app.push.repository.PushDatabaseMigrationHelper;
import app.pushstorage.PushLocalRepositoryImpl;
import app.remoteconfig.RemoteConfigHandler;
import app.sdk.internal.UserDeletionHandler;
import app.storage.EncryptedSharedPreferenceImpl;
import app.tracking.DataTrackingHandler;
import app.account.Properties;
import app.user.logging.UserAttributeHandler;
import app.user.logging.UserIdentityHandler;
import inapp.tracking.TestInAppHelper;
import sdk.internal.SdkPayload;
import sync.batch.BatchHelper;
import sync.batch.EventSyncHandler;

// Supplies the log message (or log data) selected by type for the given owner.
public final class ReverseLogMessageSupplier implements functions.Action {
    /**
     * Owner cast by the chosen case; its type is not checked until invoke() runs.
     */
    public final Object target;
    /**
     * Switch selector fixed at construction; values outside 0–28 select the default.
     */
    public final int type;

    public ReverseLogMessageSupplier ( Object obj , int type ) {
        super ( );
        this.type = type;
        this.target = obj;
    }

    @Override
    public final Object invoke ( ) {
        Object obj = this.target;
        switch ( this.type ) {
            // The cast plus getClass() makes each fixed-text case fail with NullPointerException
            // or ClassCastException on a bad target, even though the text ignores it.
            case 0: {
                ( ( ComplianceHelper ) obj ).getClass ( );
                return "Core_LogoutHandler handleLogout() : ";
            }
            case 1: {
                ( ( ActionHandler ) obj ).getClass ( );
                return "PushBase_9.2.2_ActionHandler shareAction() : Not a share action.";
            }
            case 2: {
                ( ( PushRedirectionHandler ) obj ).getClass ( );
                return "PushBase_9.2.2_RedirectionHandler onHandleRedirection() : ";
            }
            case 3: {
                ( ( RemoteConfigHandler ) obj ).getClass ( );
                return "Core_RemoteConfigHandler syncConfig() : App id missing cannot make config api call.";
            }
            case 4: {
                ( ( AttributeStorageImpl ) obj ).getClass ( );
                return "Core_DataLocalRepositoryImpl saveFeatureUsageInfo(): ";
            }
            case 5: {
                ( ( SdkPayload ) obj ).getClass ( );
                return "Core_ApiManager sendLog() : ";
            }
            case 6: {
                ( ( PushDatabaseMigrationHelper ) obj ).getClass ( );
                return "PushBase_9.2.2_DatabaseMigrationHelper migratePushRepostCampaignsTable() : ";
            }
            case 7: {
                ( ( PushLocalRepositoryImpl ) obj ).getClass ( );
                return "PushBase_9.2.2_LocalRepositoryImpl getCampaignPayloadsForActiveCampaigns() : ";
            }
            case 8: {
                ( ( MarshallingHelper ) obj ).getClass ( );
                return "PushBase_9.2.2_MarshallingHelper templateBundleFromCursor() : ";
            }
            case 9: {
                ( ( DataTrackingHandler ) obj ).getClass ( );
                return "Core_DataTrackingHandler trackEvent() : ";
            }
            case 10: {
                ( ( Properties ) obj ).getClass ( );
                return "Core_PropertiesBuilder putAttrDate() ";
            }
            case 11: {
                // Encodes the DataPoint with its companion serializer on every invoke() and pairs
                // the JSON with the key "Event" before FeatureFlags.wrap, so changes made to the
                // event before the message is built appear in the log.
                return app.defaults.FeatureFlags.wrap ( new kotlin.Pair<> ( "Event" , SdkLogUtil.toJson ( DataPoint.Companion.serializer ( ) , ( DataPoint ) obj ) ) );
            }
            case 12: {
                ( ( PushMessageListener ) obj ).getClass ( );
                return "PushBase_9.2.2_PushMessageListener onPostNotificationReceived() : Callback after notification shown";
            }
            case 13: {
                ( ( BatchHelper ) obj ).getClass ( );
                return "Core_BatchHelper createAndSaveBatches() : need not to continue the loop";
            }
            case 14: {
                ( ( EventSyncHandler ) obj ).getClass ( );
                return "Core_ReportsHandler syncData() : ";
            }
            case 15: {
                ( ( MigrationHandler ) obj ).getClass ( );
                return "Core_MigrationHandler migrateSharedPreference():";
            }
            case 16: {
                ( ( SqlWriter ) obj ).getClass ( );
                return "Core_BaseDao insert() : ";
            }
            case 17: {
                // Same pattern as selector 11, with the key "Attribute" and the CustomAttribute
                // serializer; a target of another type throws ClassCastException before any
                // serialization happens.
                return app.defaults.FeatureFlags.wrap ( new kotlin.Pair<> ( "Attribute" , SdkLogUtil.toJson ( CustomAttribute.Companion.serializer ( ) , ( CustomAttribute ) obj ) ) );
            }
            case 18: {
                ( ( UserAttributeHandler ) obj ).getClass ( );
                return "Core_UserAttributeHandler setUniqueId() : Not a supported Datatype. Supported Data-types: String, Int, Long, Double.";
            }
            case 19: {
                ( ( UserIdentityHandler ) obj ).getClass ( );
                return "Core_UserIdentityHandler onRemoteConfigUpdate() : ";
            }
            case 20: {
                ( ( CrashHandler ) obj ).getClass ( );
                return "Core_CrashExceptionHandler processException(): ";
            }
            case 21: {
                ( ( CrashLogger ) obj ).getClass ( );
                return "Core_CrashSyncHandler syncPendingCrashLogs(): ";
            }
            case 22: {
                ( ( EncryptedSharedPreferenceImpl ) obj ).getClass ( );
                return "Core_EncryptedSharedPreferenceImpl getBoolean(): ";
            }
            case 23: {
                ( ( UserDeletionHandler ) obj ).getClass ( );
                return "Core_UserDeletionHandler flushAndResetData(): Flushing and Resetting User Data";
            }
            case 24: {
                ( ( TestInAppHelper ) obj ).getClass ( );
                return "InApp_9.3.0_TestInAppHelper syncAndTerminateSession(): ";
            }
            case 25: {
                InAppView inAppView = ( InAppView ) obj;
                // The tag and getCurrentPosition() are read when invoke() runs, so the logged
                // position is the view's position when the message is built.
                return inAppView.tag + " start(): currentPosition: " + inAppView.getCurrentPosition();
            }
            case 26: {
                ( ( DateUtils ) obj ).getClass ( );
                return "Core_EnvironmentHandler setupEnvironment() : No environment saved, will not switch";
            }
            case 27: {
                ( ( ActivityLifeCycleObserver ) obj ).getClass ( );
                return "Core_ActivityLifeCycleObserver onActivityResumed() : ";
            }
            case 28: {
                ( ( ActivityLifecycleHandler ) obj ).getClass ( );
                // Same text as the default branch but reached only through selector 28 with an
                // ActivityLifecycleHandler owner.
                return "Core_ActivityLifecycleHandler onStop() : ";
            }
            default: {
                ( ( ApplicationLifecycleHandler ) obj ).getClass ( );
                // Reached for any selector outside 0–28, which therefore needs an
                // ApplicationLifecycleHandler target or invoke() throws ClassCastException.
                return "Core_ApplicationLifecycleHandler onAppClose() : ";
            }
        }
    }
}
