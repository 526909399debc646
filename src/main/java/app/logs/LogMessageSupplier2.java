/*
 * Wraps a target and an integer selector in a functions.Action whose invoke() produces a log value
 * on demand. Most selectors cast the target to the type their case expects and return fixed text.
 * Some add state read from the target at call time, such as a retry count, a cache or a view's
 * tag, and selector 18 returns labelled log data built from a string map. Nothing is computed in
 * the constructor, so a wrong target type surfaces only inside invoke(), and selectors outside
 * 0–28 take the default, which expects an InAppView.
 */
package app.logs;

import kotlin.jvm.internal.StringCompanionObject;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.json.Json;

import app.callbacks.SdkStateObserverRegistry;
import core.authorization.AuthorizationHandler;
import app.cache.SdkInstanceCache;
import app.crashlog.CrashLogger;
import app.deviceattribute.DeviceAttributeHandler;
import app.inapp.HtmlJavaScriptInterface;
import app.inapp3.InAppFileManager;
import app.migration.DatabaseMigrationHelper;
import app.inapp.view.InAppView;
import app.dravetor.ClickHandler;
import app.dravetor.PushRedirectionHandler;
import app.logging.messages.AttributeStorageImpl;
import app.migration.MigrationHandler;
import app.parser.PayloadParser;
import app.push.repository.PushDatabaseMigrationHelper;
import app.pushstorage.PushLocalRepositoryImpl;
import app.repository.CoreRepository;
import app.session.SessionTerminationReason;
import app.storage.EncryptedSharedPreferenceImpl;
import app.testinapp.ShowTestInApp;
import text.LogStringFormatter;
import app.push.PermissionActivity;
import inapp.tracking.TestInAppEventQueue;
import payloads.UriParamsAppender;
import sync.batch.BatchHelper;
import sync.batch.BatchReader;
import sync.batch.EventSyncHandler;

// Supplies the log message (or log data) selected by type for the given owner.
public final class LogMessageSupplier2 implements functions.Action {
    /**
     * Owner that the chosen case casts; its required type differs per selector, and selector 18
     * needs a Map of strings here.
     */
    public final Object target;
    /**
     * Selector fixed at construction; values 0–28 pick a case and every other value the default.
     */
    public final int type;

    public LogMessageSupplier2 ( Object obj , int type ) {
        super ( );
        this.type = type;
        this.target = obj;
    }

    @Override
    public final Object invoke ( ) {
        Object obj = this.target;
        switch ( this.type ) {
            // As in every fixed-text case here, the cast plus getClass() throws
            // NullPointerException on a null target or ClassCastException on a wrong one, though
            // the text ignores the target.
            case 0: {
                ( ( DeviceIdHandler ) obj ).getClass ( );
                return "Core_MoEngageDeviceIdHandler getCurrentUserId(): ";
            }
            case 1: {
                ( ( SdkStateObserverRegistry ) obj ).getClass ( );
                return "Core_StateNotifier addObserver() : ";
            }
            case 2: {
                ( ( ClickHandler ) obj ).getClass ( );
                return "PushBase_9.2.2_ClickHandler onClick() : ";
            }
            case 3: {
                ( ( PushRedirectionHandler ) obj ).getClass ( );
                return "PushBase_9.2.2_RedirectionHandler onHandleRedirection() : Processing default notification click";
            }
            case 4: {
                int unusedValue = PermissionActivity.permissionRequestCount;
                // The text is whatever LogStringFormatter.concat yields from a fresh
                // StringBuilder, the activity's a field and the " requestNotificationPermission()
                // : " suffix.
                return LogStringFormatter.concat ( new StringBuilder ( ) , ( ( PermissionActivity ) obj ).a , " requestNotificationPermission() : " );
            }
            case 5: {
                ( ( HtmlJavaScriptInterface ) obj ).getClass ( );
                return "InApp_9.3.0_HtmlJavaScriptInterface setUserAttribute() : ";
            }
            case 6: {
                AuthorizationHandler authorizationHandler = ( AuthorizationHandler ) obj;
                authorizationHandler.getClass ( );
                // The counter's value is held as an Object and read through Number.intValue() when
                // the message is built, so a stored 3 logs as "Retry Count: 3" and a null value
                // throws NullPointerException.
                return "Core_AuthorizationHandler trySchedulingDeviceAuthorization(): Retry Count: "
                        + ( ( Number ) authorizationHandler.retryCounter.value ).intValue ( );
            }
            case 7: {
                ( ( CoreRepository ) obj ).getClass ( );
                return "Core_CoreRepository saveSyncedCrashData(): ";
            }
            case 8: {
                ( ( AttributeStorageImpl ) obj ).getClass ( );
                return "Core_DataLocalRepositoryImpl getSyncPendingDeviceAttributes() : Empty Cursor";
            }
            case 9: {
                ( ( PayloadParser ) obj ).getClass ( );
                return "PushBase_9.2.2_Parser actionButtonsFromJson() : ";
            }
            case 10: {
                ( ( PushDatabaseMigrationHelper ) obj ).getClass ( );
                return "PushBase_9.2.2_DatabaseMigrationHelper migrateCampaignListTable() : ";
            }
            case 11: {
                ( ( PushLocalRepositoryImpl ) obj ).getClass ( );
                return "PushBase_9.2.2_LocalRepositoryImpl updateNotificationClick() : Cannot update click, received time not present";
            }
            case 12: {
                ( ( DeviceAttributeHandler ) obj ).getClass ( );
                return "Core_DeviceAttributeHandler storeDeviceAttribute(): attribute name or value is blank";
            }
            case 13: {
                ( ( BatchHelper ) obj ).getClass ( );
                return "Core_BatchHelper getBatchData() : dropping last event from current batch";
            }
            case 14: {
                ( ( BatchReader ) obj ).getClass ( );
                return "Core_BatchUpdater updateBatchIfRequired() : ";
            }
            case 15: {
                ( ( EventSyncHandler ) obj ).getClass ( );
                return "Core_ReportsHandler onBackgroundSync() : ";
            }
            case 16: {
                ( ( MigrationHandler ) obj ).getClass ( );
                return "Core_MigrationHandler migrateSharedPreference(): non-encrypted to non-encrypted migration not required";
            }
            case 17: {
                // Field tag is read directly, so a null owner throws NullPointerException rather
                // than printing "null".
                return LogStringFormatter.concat ( new StringBuilder ( ) , ( ( DataSyncWorker ) obj ).tag , " doWork(): Data sync worker completed." );
            }
            case 18: {
                // log data: the updated identifiers encoded as a string-to-string map
                Json json = Json.Default;
                json.getClass ( );
                KSerializer<String> stringSerializer = BuiltinSerializersKt.serializer ( StringCompanionObject.INSTANCE );
                // The same string serializer is used for keys and values. An owner that cannot be
                // cast to a Map throws ClassCastException.
                String identifiers = json.encodeToString ( BuiltinSerializersKt.MapSerializer ( stringSerializer , stringSerializer ) , ( java.util.Map<String, String> ) obj );
                // The JSON text is paired with the key "updatedIdentifiers" and passed to
                // FeatureFlags.wrap, whose result is returned unchanged; for a map {a=1} the pair
                // holds the string {"a":"1"}.
                return app.defaults.FeatureFlags.wrap ( new kotlin.Pair<> ( "updatedIdentifiers" , identifiers ) );
            }
            case 19: {
                ( ( InAppFileManager ) obj ).getClass ( );
                return "InApp_9.3.0_InAppFileManager  getGifFromUrl() : ";
            }
            case 20: {
                ( ( CrashLogger ) obj ).getClass ( );
                // Returns the same text as selector 20 of ActionLogMessageSupplier for the same
                // CrashLogger owner type.
                return "Core_CrashSyncHandler syncPendingCrashLogsAsync(): ";
            }
            case 21: {
                ( ( EncryptedSharedPreferenceImpl ) obj ).getClass ( );
                return "Core_EncryptedSharedPreferenceImpl putString(): ";
            }
            case 22: {
                ( ( DatabaseMigrationHelper ) obj ).getClass ( );
                return "InApp_9.3.0_DatabaseMigrationHelper migrateInAppV3Table() : migration completed";
            }
            case 23: {
                ( ( UriParamsAppender ) obj ).getClass ( );
                return "InApp_9.3.0_ApiManager fetchCampaignPayload() : ";
            }
            case 24: {
                ( ( BatchReader ) obj ).getClass ( );
                return "InApp_9.3.0_Parser campaignsFromResponse() : ";
            }
            case 25: {
                // The cache field is appended through string concatenation when invoke() runs, so
                // the log shows its toString at that moment, or "null" when it is unset.
                return "Core_FeaturesUsageTracker getUsage(): Returning usage info " + ( ( SdkInstanceCache ) obj ).cache;
            }
            case 26: {
                ( ( ShowTestInApp ) obj ).getClass ( );
                return "InApp_9.3.0_ShowTestInApp show() : Empty campaign id. Cannot show test in-app.";
            }
            case 27: {
                // The reason is appended through its toString; a null reason prints "null" instead
                // of throwing, because casting null succeeds.
                return "InApp_9.3.0_TestInAppEventHelper trackSessionTerminationEvent(): Session Termination Reason " + ( ( SessionTerminationReason ) obj );
            }
            case 28: {
                ( ( TestInAppEventQueue ) obj ).getClass ( );
                return "InApp_9.3.0_TestInAppEventProcessor trackTestInAppEvent() : Track test InApp event if required";
            }
            default: {
                InAppView inAppView = ( InAppView ) obj;
                // Reached for every selector outside 0–28; reading the tag makes a non-InAppView
                // target throw ClassCastException and a null one NullPointerException.
                return LogStringFormatter.concat ( new StringBuilder ( ) , inAppView.tag , " onAttachedToWindow(): " );
            }
        }
    }
}
