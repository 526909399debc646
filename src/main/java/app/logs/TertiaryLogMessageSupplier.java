package app.logs;

import app.push.TimePickerFragment;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import app.inapp4.ConfigurationChangeHandler;
import app.inapp4.DeliveryLogger;
import app.inapp4.InAppUtils;
import common.LazyEntry;
import functions.Action;
import inapp.tracking.TestInAppTracker;
import lifecycle.LifecycleHolder;
import observers.AppForegroundTask;
import sync.batch.ExecutorHolder;

/**
 * Maps caseIndex to a fixed result, usually a String. Case 11 returns a new LazyEntry instead, so
 * callers must check the type.
 */
public final class TertiaryLogMessageSupplier implements Action {
    public final int caseIndex;

    public TertiaryLogMessageSupplier(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    /**
     * Always selects case 14, the ConfigurationChangeHandler message. The handler itself is not
     * kept.
     */
    public TertiaryLogMessageSupplier(ConfigurationChangeHandler configurationChangeHandler) {
        this.caseIndex = 14;
    }

    @Override
    public final Object invoke() {
        // Cases that read a holder's static field first do so only to initialise its class.
        switch (this.caseIndex) {
            case 0: {
                SdkHelper ignored = SdkHelper.INSTANCE;
                return "Core_CoreInternalHelper initialiseSDKIfNotInitialised(): SDK already initialised";
            }
            case 1:
                // The text comes from TimePickerFragment; nothing from this object is passed in.
                return TimePickerFragment.onTimeSetLogText();
            case 2:
                return "saveCrashTrace(): ";
            case 3:
                return "PushBase_9.2.2_PermissionHandler updatePermissionStateIfRequired() : ";
            case 4:
                return "Core_EventUtil transformEventAttributesForEvaluationPackage() : ";
            case 5: {
                ScheduledExecutorService ignored = ExecutorHolder.executor;
                return "Core_ReportsManager syncDataForAllInstances() : App in foreground, will not proceed.";
            }
            case 6: {
                ScheduledExecutorService ignored = ExecutorHolder.executor;
                return "Core_ReportsManager shutDownPeriodicFlush() : Shutting down scheduler.";
            }
            case 7:
                return "Core_StorageUtils clearEncryptedSharedPreferences(): clearing shared preferences";
            case 8: {
                TestInAppTracker ignored = TestInAppTracker.instance;
                return "InApp_9.3.0_TestInAppEventHelper trackActivityLaunchEvent(): Activity Launched";
            }
            case 9:
                return "createAndSaveBatches() : No events and campaign path not changed, returning";
            case 10:
                return "hasCampaignPathChanged() : lastSyncedCampaignPath is Null";
            case 11:
                // A new LazyEntry is created on each invoke(); nothing is cached between calls.
                return new LazyEntry();
            case 12: {
                Set<AppForegroundTask> ignored = LifecycleHolder.observers;
                return "Core_LifecycleManager registerForObservers() : ";
            }
            case 13: {
                Set<AppForegroundTask> ignored = LifecycleHolder.observers;
                return "Core_LifecycleManager addObserver() : ";
            }
            case 14:
                return "InApp_9.3.0_ConfigurationChangeHandler saveLastInAppShownData() : resetting";
            case 15: {
                HashMap ignored = DeliveryLogger.instance;
                return "InApp_9.3.0_DeliveryLogger logDeliveryFailureOnExceptionIfRequired() : ";
            }
            case 16:
                return "startNewSession() : ";
            case 17: {
                Object ignored = InAppUtils.instance;
                return "InApp_9.3.0_Utils removeProcessingNudgeFromCache() : ";
            }
            case 18:
                return "InApp_9.3.0_ViewEngineUtils getStateLisDrawable() : ";
            // Any index outside 0 to 18, negatives included, falls through to this message.
            default:
                return "PushBase_9.2.2_StatsTracker logNotificationClick() : Campaign id not present";
        }
    }
}
