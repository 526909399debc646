package app.logs;

import java.util.concurrent.ScheduledExecutorService;

import app.inapp4.InAppUtils;
import app.logging.messages.RemoteLogManager;
import G6.CardHandler;
import G6.CardHandlerProvider;
import functions.Action;
import instances.LazyInstance;
import sync.batch.ExecutorHolder;

/**
 * Maps caseIndex to one fixed result at invoke() time, usually a String. Case 10 returns an object
 * instead.
 */
public final class SecondaryLogMessageSupplier implements Action {
    public final int caseIndex;

    public SecondaryLogMessageSupplier(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    /**
     * The first argument is not stored; the result depends on caseIndex alone.
     */
    public SecondaryLogMessageSupplier(Object obj, int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override
    public final Object invoke() {
        // Cases that read a holder's static field first do so only to initialise its class.
        switch (this.caseIndex) {
            case 0: {
                SdkHelper ignored = SdkHelper.INSTANCE;
                return "Core_CoreInternalHelper isStorageAndAPICallEnabled(): Storage and network calls are disabled.";
            }
            case 1:
                return "Core_AdIdHelper getAdvertisementInfo() : Google Play Services repairing.";
            case 2: {
                CardHandler ignored = CardHandlerProvider.cardHandler;
                return "Core_CardManager loadHandler() : Card module not found.";
            }
            case 3:
                return "PushBase_9.2.2_PermissionHandler updatePermissionStateAcrossInstances() : ";
            case 4:
                return "Core_DataUtils getDeviceInfo(): device info tracking disabled.";
            case 5:
                return "PushBase_9.2.2_PushMessageListener onNotificationClick() : ";
            case 6: {
                ScheduledExecutorService ignored = ExecutorHolder.executor;
                return "Core_ReportsManager setupForegroundPeriodicFlush() : Will sync data.";
            }
            case 7:
                return "Core_StorageUtils deleteEncryptedDatabase(): completed";
            case 8:
                return "Core_Utils jsonToMap() : ";
            case 9:
                return "Core_Utils canProcessRequestInCurrentState() : Account Disabled, cannot process request.";
            case 10:
                // Builds a new LazyInstance on every call, so two invocations never return the
                // same object.
                return new LazyInstance();
            case 11: {
                RemoteLogManager ignored = RemoteLogManager.instance;
                return "Core__RemoteLogManager disableLogger() : logs already disabled";
            }
            case 12:
                return "MoEFlutter_MoEInitializer addIntegrationMeta(): Add Integration Meta for AppId : YOUR_APP_ID";
            case 13:
                return "Geofence_5.0.2_GeofenceJobIntentService enqueueWork() : ";
            case 14:
                return "InApp_9.3.0_MoEInAppHelper selfHandledDismissed() : ";
            case 15: {
                Object ignored = InAppUtils.instance;
                return "InApp_9.3.0_Utils loadGifOnMainThread() : loading GIF";
            }
            case 16:
                return "InApp_9.3.0_ViewEngineUtils addNextFocusToTheView() : nextFocusNavigation is null";
            case 17:
                return "InApp_9.3.0_ViewEngineUtils hideSoftKeyBoard() : ";
            case 18:
                return "InApp_9.3.0_ViewEngineUtils removeViewOnAppBackgroundIfRequired() : platform type is not tv";
            case 19:
                return "PushBase_9.2.2_PushHelper navigateToSettings() : ";
            // Any index outside 0 to 19, negatives included, ends here.
            default:
                return "PushBase_9.2.2_StatsTracker logNotificationImpression() : ";
        }
    }
}
