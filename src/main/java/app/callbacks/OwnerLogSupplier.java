/*
 * Returns, through the Action contract, a log message chosen by the index fixed at construction.
 * Each case casts the owner to the type that case expects, so the index and the owner's type must
 * agree or a ClassCastException is thrown. Most cases return a fixed string. A few read a tag,
 * campaign or instance name from the owner, and index 28 returns a Boolean instead of text.
 */
package app.callbacks;

import text.LogStringFormatter;

import app.migration.DatabaseMigrationHelper;

import components.DateUtils;

import app.dravetor.PushRedirectionHandler;

import app.bootstrap.AppLifecycleObserver;

import app.bootstrap.SdkInitializer;

import app.crashlog.CrashHandler;

import app.crashlog.CrashLogger;

import app.database.SqlWriter;

import app.executor.IntegrityTokenListener;

import functions.Action;

import app.inapp.HtmlJavaScriptInterface;

import inapphtml.InAppWebViewClient;

import app.dravetor.ActionHandler;

import app.logging.messages.AttributeStorageImpl;

import app.session2.Integration;

import app.support.ClassAvailabilityChecker;

import app.push.PermissionActivity;

import app.model.SdkInstance;

import sdk.internal.SdkPayload;

import app.remoteconfig.RemoteConfigHandler;

import app.push.repository.MarshallingHelper;

import app.pushstorage.PushLocalRepositoryImpl;

import app.tracking.DataTrackingHandler;

import app.account.Properties;

import sdk.core.ObjectWrapper;

import sync.batch.EventSyncHandler;

import app.storage.EncryptedSharedPreferenceImpl;

import payloads.UriParamsAppender;

import app.testinapp.ShowTestInApp;

import app.inapp.view.InAppView;

public final class OwnerLogSupplier implements Action {

    /**
     * Chooses the branch in invoke. Values 0 to 28 have their own case, and every other value,
     * negative ones included, falls to the SdkInitializer message.
     */
    public final int index;
    public final Object owner;

    /**
     * The argument order is owner first, then index, unlike SwitchLogSupplier.
     */
    public OwnerLogSupplier(Object owner, int i) {
        this.index = i;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        Object owner = this.owner;
        switch (this.index) {
            // The cast followed by getClass makes the owner's type a precondition of this index,
            // even though the message never uses the owner; a null owner fails here with
            // NullPointerException.
            case 0:
                ((SdkStateObserverRegistry) owner).getClass();
                return "Core_StateNotifier onLogoutStarted() : ";
            case 1:
                ((ActionHandler) owner).getClass();
                return "PushBase_9.2.2_ActionHandler trackAction() : Not a valid track type.";
            case 2:
                ((PushRedirectionHandler) owner).getClass();
                return "PushBase_9.2.2_RedirectionHandler handleNonDefaultClickAction() : Not a valid action";
            case 3:
                int requestCode = PermissionActivity.requestCode;
                // The message is assembled by LogStringFormatter.appendTag from the activity's own
                // tag, so its prefix varies with the instance rather than being fixed.
                return LogStringFormatter.appendTag(new StringBuilder(), ((PermissionActivity) owner).tag, " onStop() : ");
            case 4:
                ((HtmlJavaScriptInterface) owner).getClass();
                return "InApp_9.3.0_HtmlJavaScriptInterface sms() : ";
            case 5:
                InAppWebViewClient webViewClient = (InAppWebViewClient) owner;
                // Reads the client's tag and its campaign's campaignId; a null campaign throws
                // NullPointerException before any text is returned.
                return webViewClient.tag + " onReceivedError() : for campaign: " + webViewClient.campaign.campaignId;
            case 6:
                ((RemoteConfigHandler) owner).getClass();
                return "Core_RemoteConfigHandler syncConfig() : Will try to Syncing config";
            case 7:
                ((AttributeStorageImpl) owner).getClass();
                return "Core_DataLocalRepositoryImpl saveFeatureUsageInfo(): ";
            case 8:
                ((DatabaseMigrationHelper) owner).getClass();
                return "Core_DatabaseMigrationHelper migrateDeviceAttributesTable() : will migrate data";
            case 9:
                ((SdkPayload) owner).getClass();
                return "Core_ApiManager deviceAdd() : ";
            case 10:
                // Here the owner is the event name itself, cast to String; a null owner is printed
                // as "null" rather than failing.
                return "PushBase_9.2.2_PermissionHandler trackNotificationStatusChangeEvent() : Event to track: " + ((String) owner);
            case 11:
                ((PushLocalRepositoryImpl) owner).getClass();
                return "PushBase_9.2.2_LocalRepositoryImpl getTemplatePayload() : ";
            case 12:
                ((MarshallingHelper) owner).getClass();
                return "PushBase_9.2.2_MarshallingHelper jsonToBundle() : ";
            case 13:
                ((DataTrackingHandler) owner).getClass();
                return "Core_DataTrackingHandler trackInstall() : Install is already tracked will not be tracked again.";
            case 14:
                ((Properties) owner).getClass();
                return "Core_PropertiesBuilder putAttrLocation() ";
            case 15:
                ((ObjectWrapper) owner).getClass();
                return "Core_DeviceAttributeHandler trackDeviceAttribute() : Device attribute already sent once will not be sent again.";
            case 16:
                ((EventSyncHandler) owner).getClass();
                return "Core_ReportsHandler syncInteractionData() : ";
            case 17:
                // Reads meta.instanceName from the SdkInstance, so both the owner and its meta
                // must be non-null.
                return "Core_ReportsManager syncDataForAllInstances() : Triggering sync for instance: " + ((SdkInstance) owner).meta.instanceName;
            case 18:
                ((SqlWriter) owner).getClass();
                return "Core_BaseDao query() : ";
            case 19:
                ((app.inapp3.InAppFileManager) owner).getClass();
                return "InApp_9.3.0_InAppFileManager getVideo(): ";
            case 20:
                ((CrashHandler) owner).getClass();
                return "Core_CrashExceptionHandler saveCrashLogs(): logs already synced or processed";
            case 21:
                ((CrashLogger) owner).getClass();
                return "Core_CrashSyncHandler syncPendingCrashLogs(): Crash tracker not enabled";
            case 22:
                ((EncryptedSharedPreferenceImpl) owner).getClass();
                return "Core_EncryptedSharedPreferenceImpl putInt(): ";
            case 23:
                ((UriParamsAppender) owner).getClass();
                return "InApp_9.3.0_ApiManager uploadStats() : ";
            case 24:
                ((IntegrityTokenListener) owner).getClass();
                return "Core_TaskHandlerImpl executeRunnable() : ";
            case 25:
                ((ShowTestInApp) owner).getClass();
                return "InApp_9.3.0_ShowTestInApp displayTestInAppIfPossible() : selfHandledListener is null";
            case 26:
                // As with index 3, the prefix comes from the view's tag through
                // LogStringFormatter.appendTag.
                return LogStringFormatter.appendTag(new StringBuilder(), ((InAppView) owner).tag, " onDetachedFromWindow(): ");
            case 27:
                ((DateUtils) owner).getClass();
                return "Core_EnvironmentHandler setupEnvironment() : environment has not switched.";
            case 28:
                // Returns a Boolean, not a string: true whenever the observer's integration
                // differs from Integration.M_PARTICLE, and otherwise whatever
                // ClassAvailabilityChecker.isAvailable reports for the single listed class name.
                Integration integration = ((AppLifecycleObserver) owner).integration;
                Integration mParticle = Integration.M_PARTICLE;
                // The || short-circuits, so the availability check runs only when the integration
                // equals that constant. For example, any other integration yields true without
                // creating a checker at all.
                return Boolean.valueOf(integration != mParticle || (integration == mParticle && new ClassAvailabilityChecker().isAvailable(new String[]{"com.moengage.mparticle.kits.MoEngageKit"})));
            default:
                ((SdkInitializer) owner).getClass();
                return "Core_InitialisationHandler onSdkInitialised() : ";
        }
    }
}
