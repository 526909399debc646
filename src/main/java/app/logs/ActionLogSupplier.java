/*
 * Builds one of thirty results from a captured object, the branch fixed by the kind given at
 * construction. The constructor stores the target and the kind, and invoke() switches on the kind.
 * Most branches cast the target to the class that message belongs to, dereference it and return
 * fixed text. A few put a field of the target into the text, and two return the output of
 * FeatureFlags.wrap for a serialized value. Nothing changes after construction, so invoke() may be
 * called any number of times and builds its result anew each time.
 */
package app.logs;

import app.analytics.AnalyticsHandler;
import app.callbacks.SdkStateObserverRegistry;
import app.crashlog.CrashHandler;
import app.crashlog.CrashLogger;
import app.events.EventHandler;
import app.files.ImageDiskCache;
import app.migration.MigrationHandler;
import app.defaults.FeatureFlags;
import testinapp.TestInAppEventAttribute;
import app.inapp2.ActivityTracker;
import app.inapp3.InAppFileManager;
import kotlin.Pair;
import app.dravetor.ActionHandler;
import app.dravetor.ClickHandler;
import app.dravetor.PushRedirectionHandler;
import app.logger.SdkLogUtil;
import app.logging.messages.AttributeStorageImpl;
import app.logging.messages.CrashStorageImpl;
import app.logging.messages.ModuleCampaignRepository;
import app.model.CustomAttribute;
import app.pushstorage.PushLocalRepositoryImpl;
import app.repository.CoreRepository;
import requests.DeletionResult;
import app.storage.EncryptedSharedPreferenceImpl;
import text.LogStringFormatter;
import app.user.logging.UserAttributeHandler;
import app.user.logging.UserIdentityHandler;
import payloads.UriParamsAppender;
import sdk.internal.SdkPayload;

import app.push.PermissionActivity;

import java.util.Map;

/** Several lazy log messages about a captured object in one class; {@code kind} selects which one. */
public final class ActionLogSupplier implements functions.Action {
    /**
     * Selects the branch of invoke(). Values 0 to 28 pick a case; any other value, negative or
     * large, falls to the default branch, which expects a UriParamsAppender.
     */
    public final int kind;
    /**
     * Typed only as Object, and each branch casts it to the class its kind expects. A kind that
     * does not match the target therefore fails with ClassCastException when invoke() runs, not at
     * construction.
     */
    public final Object target;

    /**
     * Arguments come in the order target, then kind, the reverse of the field order. For example,
     * new ActionLogSupplier(handler, 16) makes invoke() expect an EventHandler.
     */
    public ActionLogSupplier(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        // Read once into a local so every branch casts the same reference, and each branch returns
        // directly with no fall-through.
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                // Here and in the similar branches, the getClass() call dereferences the target,
                // so a null target throws NullPointerException instead of returning the fixed
                // text.
                ComplianceHelper complianceHelper = (ComplianceHelper) obj;
                complianceHelper.getClass();
                return "Core_ComplianceHelper disableSdk(): SDK Already Disabled";
            case 1:
                ComplianceHelper complianceHelper2 = (ComplianceHelper) obj;
                complianceHelper2.getClass();
                return "Core_LogoutHandler notifyLogoutCompleteListener() : ";
            case 2:
                SdkStateObserverRegistry sdkStateObserverRegistry = (SdkStateObserverRegistry) obj;
                sdkStateObserverRegistry.getClass();
                return "Core_StateNotifier () : ";
            case 3:
                ActionHandler actionHandler = (ActionHandler) obj;
                actionHandler.getClass();
                return "PushBase_9.2.2_ActionHandler snoozeAction() : Not a snooze action.";
            case 4:
                ClickHandler clickHandler = (ClickHandler) obj;
                clickHandler.getClass();
                return "PushBase_9.2.2_ClickHandler dismissNotificationAfterClick() : ";
            case 5:
                PushRedirectionHandler redirectionHandler = (PushRedirectionHandler) obj;
                redirectionHandler.getClass();
                return "PushBase_9.2.2_RedirectionHandler handleNonDefaultClickAction() : Web View Disabled";
            case 6:
                PermissionActivity permissionActivity = (PermissionActivity) obj;
                // Only the activity's tag and the fixed suffix reach LogStringFormatter.format,
                // with a fresh StringBuilder on each call. A null activity throws
                // NullPointerException when the tag is read.
                int i = PermissionActivity.requestCode;
                return LogStringFormatter.format(new StringBuilder(), permissionActivity.tag, " requestNotificationPermissionLauncher : Permission Denied.");
            case 7:
                AnalyticsHandler analyticsHandler = (AnalyticsHandler) obj;
                analyticsHandler.getClass();
                return "Core_AnalyticsHandler onEventTracked() : Source not processed yet, creating a new session.";
            case 8:
                // There is no dereference here: string concatenation calls the result's
                // toString(), so a null target yields text ending in "null" instead of an
                // exception.
                return "deleteUser(): Delete User Response : " + ((DeletionResult) obj);
            case 9:
                CoreRepository coreRepository = (CoreRepository) obj;
                coreRepository.getClass();
                return "Core_CoreRepository syncLogs() : Syncing logs.";
            case 10:
                CrashStorageImpl crashStorageImpl = (CrashStorageImpl) obj;
                crashStorageImpl.getClass();
                return "Core_CrashTrackerLocalRepositoryImpl getCrashData(): ";
            case 11:
                AttributeStorageImpl attributeStorageImpl = (AttributeStorageImpl) obj;
                attributeStorageImpl.getClass();
                return "Core_DataLocalRepositoryImpl hasCustomSyncPendingDeviceAttributes(): ";
            case 12:
                ModuleCampaignRepository moduleCampaignRepository = (ModuleCampaignRepository) obj;
                moduleCampaignRepository.getClass();
                return "Core_KeyValueStore get() : ";
            case 13:
                SdkPayload sdkPayload = (SdkPayload) obj;
                sdkPayload.getClass();
                return "Core_ApiManager deviceAdd() : ";
            case 14:
                PushLocalRepositoryImpl pushLocalRepositoryImpl = (PushLocalRepositoryImpl) obj;
                pushLocalRepositoryImpl.getClass();
                return "PushBase_9.2.2_LocalRepositoryImpl clearData() : ";
            case 15:
                ActivityTracker activityTracker = (ActivityTracker) obj;
                activityTracker.getClass();
                return "Core_ScreenNameTrackingHelper getWhiteListedScreenNames(): Filtering Screen Names";
            case 16:
                EventHandler eventHandler = (EventHandler) obj;
                eventHandler.getClass();
                return "Core_EventHandler trackEvent() : Sdk disabled or Storage and Network calls are disabled";
            case 17:
                // The cast and the field read happen in one expression, so a null cache fails with
                // NullPointerException. The directory field is passed ahead of the fixed suffix.
                return LogStringFormatter.format(new StringBuilder(), ((ImageDiskCache) obj).directory, " saveImageFile() : ");
            case 18:
                MigrationHandler migrationHandler = (MigrationHandler) obj;
                migrationHandler.getClass();
                return "Core_MigrationHandler migrate() : migration completed";
            case 19:
                TestInAppEventAttribute testInAppAttributes = (TestInAppEventAttribute) obj;
                testInAppAttributes.getClass();
                return "InApp_9.3.0_TestInAppAttributes addAttribute() : ";
            case 20:
                // Same shape as kind 17, but it reads the worker's tag field.
                return LogStringFormatter.format(new StringBuilder(), ((DataSyncWorker) obj).tag, " doWork(): Data sync worker triggered.");
            case 21:
                // Kinds 21 and 23 return FeatureFlags.wrap output instead of fixed text. They
                // serialize the target again on every invoke, here under the key "Attribute".
                return FeatureFlags.wrap(new Pair("Attribute", SdkLogUtil.encode(CustomAttribute.Companion.serializer(), (CustomAttribute) obj)));
            case 22:
                UserAttributeHandler userAttributeHandler = (UserAttributeHandler) obj;
                userAttributeHandler.getClass();
                return "Core_UserAttributeHandler setAlias() : Not a supported Datatype. Supported Data-types: String, Int, Long, Double.";
            case 23:
                // This cast is unchecked: only the Map type is checked at runtime, so keys or
                // values that are not Strings are not caught here.
                Map<String, String> storedIdentifiers = (Map<String, String>) obj;
                // Json.Default is the library's shared default configuration; for a map it
                // produces a JSON object string such as {"a":"1"}.
                kotlinx.serialization.json.Json json = kotlinx.serialization.json.Json.Default;
                json.getClass();
                // One String serializer serves both the keys and the values of the MapSerializer.
                kotlinx.serialization.KSerializer<String> stringSerializer = kotlinx.serialization.builtins.BuiltinSerializersKt.serializer(kotlin.jvm.internal.StringCompanionObject.INSTANCE);
                return FeatureFlags.wrap(new Pair("storedIdentifiers", json.encodeToString(kotlinx.serialization.builtins.BuiltinSerializersKt.MapSerializer(stringSerializer, stringSerializer), storedIdentifiers)));
            case 24:
                UserIdentityHandler userIdentityHandler = (UserIdentityHandler) obj;
                userIdentityHandler.getClass();
                return "Core_UserIdentityHandler onRemoteConfigUpdate() : USER_ATTRIBUTE_UNIQUE_ID is null or blank, nothing to copy";
            case 25:
                InAppFileManager inAppFileManager = (InAppFileManager) obj;
                inAppFileManager.getClass();
                return "InApp_9.3.0_InAppFileManager deleteImagesForCampaignIds() : Deleting images for campaigns";
            case 26:
                CrashHandler crashHandler = (CrashHandler) obj;
                crashHandler.getClass();
                return "Core_CrashExceptionHandler uncaughtException(): processing crash";
            case 27:
                CrashLogger crashLogger = (CrashLogger) obj;
                crashLogger.getClass();
                return "Core_CrashSyncHandler syncPendingCrashLogs(): ";
            case 28:
                EncryptedSharedPreferenceImpl encryptedSharedPreferenceImpl = (EncryptedSharedPreferenceImpl) obj;
                encryptedSharedPreferenceImpl.getClass();
                return "Core_EncryptedSharedPreferenceImpl getLong(): ";
            // Catches every kind outside 0 to 28, so a wrong kind never throws by itself; it fails
            // only when the target is not a UriParamsAppender.
            default:
                UriParamsAppender uriParamsAppender = (UriParamsAppender) obj;
                uriParamsAppender.getClass();
                return "InApp_9.3.0_ApiManager fetchTestCampaign() : ";
        }
    }
}
