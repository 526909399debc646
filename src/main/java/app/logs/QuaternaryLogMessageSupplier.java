package app.logs;

import app.push.PushManager;

import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import app.inapp.view.HtmlInAppViewEngine;
import app.inapp3.InAppViewRegistry;
import app.inapp4.InAppActivityTracker;
import app.inapp4.InAppUtils;
import app.logging.messages.RemoteLogManager;
import app.sharedprefs.codec.SharedPrefsMessageCodec;
import trigger.TriggerEvaluatorHolder;
import functions.Action;
import inapp.tracking.TestInAppTracker;
import app.inapp.cache.InAppCache;
import lifecycle.LifecycleHolder;
import observers.AppForegroundTask;
import kotlin.Lazy;
import sync.batch.ExecutorHolder;

/**
 * Maps caseIndex to a fixed result, mostly Strings. Case 6 returns a new SharedPrefsMessageCodec
 * instead, so callers must not assume a String.
 */
public final class QuaternaryLogMessageSupplier implements Action {
    public final int caseIndex;

    public QuaternaryLogMessageSupplier(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    /**
     * Always selects case 17, the BaseViewEngine margin message. The engine is not stored.
     */
    public QuaternaryLogMessageSupplier(HtmlInAppViewEngine htmlInAppViewEngine) {
        this.caseIndex = 17;
    }

    @Override
    public final Object invoke() {
        // Cases that read a holder's static field first do so only to initialise its class.
        switch (this.caseIndex) {
            case 0: {
                SdkHelper ignored = SdkHelper.INSTANCE;
                return "Core_CoreInternalHelper initialiseSDKIfNotInitialised(): ";
            }
            case 1: {
                PushManager ignored = PushManager.INSTANCE;
                return "Core_PushManager loadBaseHandler() : PushBase module not found.";
            }
            case 2:
                return "PushBase_9.2.2_PermissionHandler trackNotificationStatusChangeEvent(): Tracking permission change event.";
            case 3: {
                ScheduledExecutorService ignored = ExecutorHolder.executor;
                return "Core_ReportsManager backgroundSync() : Initiating background for all instances";
            }
            case 4: {
                InAppCache ignored = InAppViewRegistry.lastCampaign;
                return "InApp_9.3.0_InAppGlobalCache cacheVisibleCampaignViewInRequired() : platform type is not tv";
            }
            case 5: {
                Lazy ignored = TriggerEvaluatorHolder.instance;
                return "Core_TriggerEvaluatorManager onDatabaseMigration() : ";
            }
            case 6:
                // Builds a new codec on each call; nothing is reused across invocations.
                return new SharedPrefsMessageCodec();
            case 7: {
                TestInAppTracker ignored = TestInAppTracker.instance;
                return "InApp_9.3.0_TestInAppEventHelper trackSessionChangedEvent(): ";
            }
            case 8:
                return "Core_Utils isUserRegistered(): User registration is enabled, all checks passed.";
            case 9:
                return "Core_DeviceUtils getAndroidId()";
            case 10:
                return "Core_MoEIntegrationHelper addIntegrationMeta(): Instance not initialised.";
            case 11: {
                Set<AppForegroundTask> ignored = LifecycleHolder.observers;
                return "Core_LifecycleManager onAppForeground() : Executed App foreground task";
            }
            case 12: {
                RemoteLogManager ignored = RemoteLogManager.instance;
                return "Core__RemoteLogManager setupRemoteConfigLogger() : ";
            }
            case 13:
                // Reading shownActivities loads InAppActivityTracker and puts the collection's
                // current string form into the message. The text therefore shows its contents at
                // invoke() time, not at construction.
                return "InApp_9.3.0_InAppModuleManager clearIsShowInAppCalledForInstanceCache() : clearing.. " + InAppActivityTracker.shownActivities;
            case 14: {
                InAppActivityTracker ignored = InAppActivityTracker.INSTANCE;
                return "InApp_9.3.0_InAppModuleManager addInAppToViewHierarchy(): ";
            }
            case 15: {
                Object ignored = InAppUtils.instance;
                return "InApp_9.3.0_Utils isCampaignValidInContext() : campaign context is valid";
            }
            case 16: {
                Object ignored = InAppUtils.instance;
                return "InApp_9.3.0_Utils onSelfHandledAvailable() : Listener is null, cannot pass callback";
            }
            case 17:
                return "InApp_9.3.0_BaseViewEngine setContainerMargin(): Setting Margin not required in Portrait Mode";
            case 18:
                return "InApp_9.3.0_ViewEngineUtils setOnKeyListener() : on back button pressed";
            case 19:
                return "InApp_9.3.0_ViewEngineUtils addAction() : will add action";
            case 20:
                return "InApp_9.3.0_ViewEngineUtils dismissMoEngageActivityIfNeeded() : ";
            case 21:
                return "Core_MoEAnalyticsHelper setUserAttributeISODate() : ";
            // Any index outside 0 to 21, negatives included, ends here.
            default:
                return "PushBase_9.2.2_Utils deleteCachedImages() : ";
        }
    }
}
