/*
 * Packs a target object and an integer selector into a functions.Action whose invoke() builds its
 * value only when called. Most selectors cast the target to the type that case expects and return
 * a fixed log text. A few build text from the target's fields or runtime class, and selector 27
 * yields a Boolean instead. Both fields are final, so a given instance always takes the same
 * branch, and any selector outside 0–28 falls to the default, which expects an
 * ApplicationLifecycleHandler target.
 */
package app.logs;

import app.push.PermissionActivity;
import app.push.PushMessageListener;

import app.bootstrap.AppLifecycleObserver;
import app.bootstrap.SdkInitializer;
import app.crashlog.CrashHandler;
import app.crashlog.CrashLogger;
import app.database.SqlWriter;
import app.encryption.EncryptionHandler;
import app.inapp.view.InAppView;
import app.dravetor.ActionHandler;
import app.dravetor.PushRedirectionHandler;
import app.lifecycle.ApplicationLifecycleHandler;
import app.migration.MigrationHandler;
import app.inappstate.AppStateObserver;
import app.push.repository.MarshallingHelper;
import app.push.repository.PushDatabaseMigrationHelper;
import app.remoteconfig.RemoteConfigHandler;
import app.storage.EncryptedStorageProvider;
import app.storage.EncryptedSharedPreferenceImpl;
import app.testinapp.ShowTestInApp;
import text.LogStringFormatter;
import app.tracking.DataTrackingHandler;
import app.user.logging.UserAttributeHandler;
import app.user.logging.UserIdentityHandler;
import inapp.tracking.TestInAppEventQueue;
import payloads.UriParamsAppender;
import sdk.internal.SdkPayload;
import sync.batch.SyncHandler;

// Supplies the log message (or check result) selected by type for the given owner.
public final class ActionLogMessageSupplier implements functions.Action {
    /**
     * Owner that the selected case casts and reads; each case expects its own type, so a mismatch
     * throws ClassCastException inside invoke() rather than in the constructor.
     */
    public final Object target;
    /**
     * Switch selector: 0 to 28 pick a named case, and every other value, negative ones included,
     * takes the default branch.
     */
    public final int type;

    /**
     * Stores both values without checking them, so a wrong target type or a null target only shows
     * up when invoke() runs.
     */
    public ActionLogMessageSupplier ( Object obj , int type ) {
        super ( );
        this.type = type;
        this.target = obj;
    }

    @Override
    public final Object invoke ( ) {
        Object obj = this.target;
        switch ( this.type ) {
            // The cast followed by getClass() makes a null target throw NullPointerException and a
            // target of another type throw ClassCastException, even though the returned text does
            // not use the target; every fixed-text case below behaves the same way.
            case 0: {
                ( ( ComplianceHelper ) obj ).getClass ( );
                return "Core_ComplianceHelper enableSdk(): SDK Already Enabled";
            }
            case 1: {
                ( ( CoreController ) obj ).getClass ( );
                return "Core_CoreController registerProcessLifecycleObserver() : Moving to main thread to register.";
            }
            case 2: {
                ( ( ComplianceHelper ) obj ).getClass ( );
                return "Core_LogoutHandler handleLogout() : Logout process completed.";
            }
            case 3: {
                ( ( ActionHandler ) obj ).getClass ( );
                return "PushBase_9.2.2_ActionHandler trackAction() : Not a track action.";
            }
            case 4: {
                ( ( PushRedirectionHandler ) obj ).getClass ( );
                return "PushBase_9.2.2_RedirectionHandler onHandleRedirection() : building back-stack";
            }
            case 5: {
                // The result comes from LogStringFormatter.concat given a fresh StringBuilder, the
                // activity's a field and the " onStart() : " suffix, so the text depends on that
                // field's value at call time.
                int unusedValue = PermissionActivity.permissionRequestCount;
                return LogStringFormatter.concat ( new StringBuilder ( ) , ( ( PermissionActivity ) obj ).a , " onStart() : " );
            }
            case 6: {
                ( ( RemoteConfigHandler ) obj ).getClass ( );
                return "Core_RemoteConfigHandler syncConfig() :";
            }
            case 7: {
                ( ( AppStateObserver ) obj ).getClass ( );
                return "PushBase_9.2.2_PushBaseAppStateObserver onStateChange() : ";
            }
            case 8: {
                ( ( SdkPayload ) obj ).getClass ( );
                return "Core_ApiManager reportAdd() : ";
            }
            case 9: {
                ( ( PushDatabaseMigrationHelper ) obj ).getClass ( );
                return "PushBase_9.2.2_DatabaseMigrationHelper migratePushRepostCampaignsTable() : migration completed";
            }
            case 10: {
                ( ( MarshallingHelper ) obj ).getClass ( );
                return "PushBase_9.2.2_MarshallingHelper cursorToTemplateCampaignEntity(): ";
            }
            case 11: {
                ( ( DataTrackingHandler ) obj ).getClass ( );
                return "Core_DataTrackingHandler trackInstallOrUpdate() : ";
            }
            case 12: {
                ( ( PushMessageListener ) obj ).getClass ( );
                return "PushBase_9.2.2_PushMessageListener onCreateNotification() : ";
            }
            case 13: {
                ( ( SyncHandler ) obj ).getClass ( );
                return "Core_SyncHandler scheduleDataSending() : ";
            }
            case 14: {
                ( ( EncryptionHandler ) obj ).getClass ( );
                return "Core_EncryptionHandler onStorageEncryptionEnabled() : Storage Encryption is enabled, will encrypt stored data";
            }
            case 15: {
                ( ( MigrationHandler ) obj ).getClass ( );
                return "Core_MigrationHandler migrateSharedPreference() : Shared preference migration completed";
            }
            case 16: {
                ( ( SqlWriter ) obj ).getClass ( );
                return "Core_BaseDao update() : ";
            }
            case 17: {
                ( ( UserAttributeHandler ) obj ).getClass ( );
                return "Core_UserAttributeHandler processUserUniqueId(): ";
            }
            case 18: {
                ( ( UserIdentityHandler ) obj ).getClass ( );
                return "Core_UserIdentityHandler onAliasTracked() : ";
            }
            case 19: {
                ( ( CrashHandler ) obj ).getClass ( );
                return "Core_CrashExceptionHandler saveCrashLogs(): ";
            }
            case 20: {
                ( ( CrashLogger ) obj ).getClass ( );
                return "Core_CrashSyncHandler syncPendingCrashLogsAsync(): ";
            }
            case 21: {
                ( ( EncryptedSharedPreferenceImpl ) obj ).getClass ( );
                return "Core_EncryptedSharedPreferenceImpl putBoolean(): ";
            }
            case 22: {
                ( ( UriParamsAppender ) obj ).getClass ( );
                return "InApp_9.3.0_ApiManager uploadTestInAppEvents() : ";
            }
            case 23: {
                ( ( ShowTestInApp ) obj ).getClass ( );
                return "InApp_9.3.0_ShowTestInApp show() : ";
            }
            case 24: {
                ( ( TestInAppEventQueue ) obj ).getClass ( );
                return "InApp_9.3.0_TestInAppEventProcessor processPendingTestInAppEvents() : Processing Pending Test InApp Events";
            }
            case 25: {
                // Appends String.valueOf of the target's runtime class, and Class.toString gives
                // "class " plus the fully qualified name, so the text names the concrete Action
                // posted rather than the interface.
                return "Core_Utils postOnMainThread() : " + String.valueOf ( ( ( functions.Action ) obj ).getClass ( ) );
            }
            case 26: {
                InAppView inAppView = ( InAppView ) obj;
                // The tag and getCurrentPosition() are both read when invoke() runs, so the logged
                // position is the view's position at that moment, not when the supplier was
                // created.
                return inAppView.tag + " pause(): currentPosition: " + inAppView.getCurrentPosition();
            }
            // Unlike the text cases, this one yields a Boolean, so a caller using selector 27 gets
            // a flag rather than a message.
            case 27: {
                // true unless the flag is set while no security module is available
                boolean enabled = ( ( AppLifecycleObserver ) obj ).config.storageSecurityConfig.getStorageEncryptionConfig().isEncryptionEnabled();
                // The storage handler is looked up on every call, so the same supplier can return
                // false while encryption is enabled and no handler is set, e.g. enabled=true with
                // a null handler, and true once a handler exists; with encryption off it is true
                // whatever the handler.
                return Boolean.valueOf ( !enabled || ( enabled && EncryptedStorageProvider.INSTANCE.getStorageHandler() != null ) );
            }
            case 28: {
                ( ( SdkInitializer ) obj ).getClass ( );
                return "Core_InitialisationHandler onSdkInitialised(): will notify listeners";
            }
            // Reached for every selector outside 0–28, so such values need an
            // ApplicationLifecycleHandler target or invoke() throws ClassCastException.
            default: {
                ( ( ApplicationLifecycleHandler ) obj ).getClass ( );
                return "Core_ApplicationLifecycleHandler onAppClose() : ";
            }
        }
    }
}
