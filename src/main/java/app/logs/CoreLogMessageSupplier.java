package app.logs;

import app.geofence.GeofenceJobIntentService;
import app.push.LaterDialogFragment;

import java.util.Set;

import app.inapp4.InAppUtils;
import campaigns.CampaignsCoreManager;
import functions.Action;
import inapp.tracking.TestInAppTracker;
import lifecycle.LifecycleHolder;
import observers.AppForegroundTask;
import kotlin.Lazy;

/**
 * Returns a fixed log result for caseIndex when invoke() is called. Most cases give a String, but
 * case 17 does not, so callers must not cast every result to String.
 */
public final class CoreLogMessageSupplier implements Action {
    public final int caseIndex;

    public CoreLogMessageSupplier(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    /**
     * The first argument is not stored; only caseIndex decides what invoke() returns.
     */
    public CoreLogMessageSupplier(Object obj, int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override
    public final Object invoke() {
        // Cases that read a holder's static field first do so only to initialise its class.
        switch (this.caseIndex) {
            case 0: {
                SdkHelper ignored = SdkHelper.INSTANCE;
                return "Core_CoreInternalHelper initialiseSDKIfNotInitialised(): workspace id not available in payload";
            }
            case 1: {
                Object ignored = SdkInstanceManager.INSTANCE;
                return "Core_SdkInstanceManager addInstanceIfPossible() Ignoring instance max limit reached.";
            }
            case 2:
                return "Core_AdIdHelper getAdvertisementInfo() : Google Play Services not found.";
            case 3:
                // The text comes from LaterDialogFragment; nothing from this object is passed in.
                return LaterDialogFragment.onCreateDialogLogText();
            case 4:
                return "deleteSyncedCrashes(): ";
            case 5: {
                Lazy ignored = CampaignsCoreManager.instance;
                return "Core_CampaignsCoreManager loadHandler() : CampaignsCore module not found";
            }
            case 6:
                return "PushBase_9.2.2_PermissionHandler notifyListeners() : ";
            case 7:
                return "Core_DataUtils getDeviceInfo(): ";
            case 8:
                return "Core_StorageUtils deleteEncryptedDatabase(): deleting encrypted storage";
            case 9:
                return "Core_DatabaseUtils isFieldExists() : ";
            case 10:
                return "Core_FeaturesUsageTracker getUsage(): no need to sync feature usage";
            case 11:
                return "deleteUser(): User Deletion Failed";
            case 12: {
                TestInAppTracker ignored = TestInAppTracker.instance;
                return "InApp_9.3.0_TestInAppEventHelper onCampaignEvaluationSuccess(): ";
            }
            case 13:
                return "Core_Utils jsonToBundle() : ";
            case 14:
                return "Core_Utils canProcessRequestInCurrentState() : Check if SDK can process request  in current state.";
            case 15: {
                Set<AppForegroundTask> ignored = LifecycleHolder.observers;
                return "Core_LifecycleManager registerForApplicationLifecycle() : ";
            }
            case 16:
                // The text comes from GeofenceJobIntentService, as case 3 takes its text from
                // another class.
                return GeofenceJobIntentService.a();
            case 17:
                // Returns an Integer, not a String. A caller that casts every result to String
                // fails here.
                return 33554432;
            case 18: {
                Object ignored = InAppUtils.instance;
                return "InApp_9.3.0_Utils onSelfHandledCampaignsAvailable(): ";
            }
            case 19:
                return "Core_MoESdkStateHelper disableSdk() : ";
            case 20:
                return "InApp_9.3.0_ViewEngineUtils getFontColorStateList() : adding color";
            case 21:
                return "InApp_9.3.0_ViewEngineUtils onClick() : Error.";
            case 22:
                return "InApp_9.3.0_ViewEngineUtils removeViewOnAppBackgroundIfRequired() : ";
            case 23:
                return "PushBase_9.2.2_MoEPushHelper pushPermissionResponse() : ";
            case 24:
                return "PushBase_9.2.2_PushHelper navigateToNotificationSettings(): ";
            case 25:
                return "PushBase_9.2.2_StatsTracker logNotificationImpression() : Campaign Id empty";
            case 26:
                return "PushBase_9.2.2_Utils cancelAlarm(): ";
            // Any index outside 0 to 26, negative ones included, gets this message.
            default:
                return "PushBase_9.2.2_Utils deleteCachedImages(): Deletion not required for persistent push notification clicked.";
        }
    }
}
