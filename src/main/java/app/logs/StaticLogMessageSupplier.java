/*
 * Provides owner-free log values chosen by an integer selector. Most selectors return fixed text,
 * a few append static state read at call time, such as the SdkInstanceManager instance count or
 * InAppViewRegistry.lastCampaign, and selector 11 returns a new main-looper Handler instead of
 * text. Both constructors keep only the selector, and any value outside 0–24 yields the default
 * text.
 */
package app.logs;

import android.os.Handler;
import android.os.Looper;

import app.push.DatePickerFragment;

import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import app.inapp3.InAppViewRegistry;
import app.inapp4.InAppModuleManager;
import app.inapp4.InAppUtils;
import lifecycle.LifecycleHolder;
import observers.AppForegroundTask;
import app.shared.SharedDefaults;
import app.user.session.UserModuleRegistry;
import sync.batch.ExecutorHolder;

// Supplies a log message (or value) selected by type; needs no owner.
public final class StaticLogMessageSupplier implements functions.Action {
    /**
     * Selector fixed at construction; 0–24 pick a case and any other value the default.
     */
    public final int type;

    public StaticLogMessageSupplier ( int type ) {
        super ( );
        this.type = type;
    }

    public StaticLogMessageSupplier ( Object obj , int type ) {
        super ( );
        this.type = type;
    }

    @Override
    public final Object invoke ( ) {
        switch ( this.type ) {
            case 0 : {
                // The instance count is read when invoke() runs, so with two instances registered
                // the text ends in "Count: 2".
                return "Core_SdkInstanceManager addInstanceIfPossible() Current Instance Count: " + SdkInstanceManager.instances.size ( );
            }
            case 1 : {
                // Returns whatever DatePickerFragment.onDateSetLogText returns rather than a fixed text.
                return DatePickerFragment.onDateSetLogText ( );
            }
            case 2 : {
                return "Core_DataUtils getDeviceId() : ";
            }
            case 3 : {
                return "getActivities() : ";
            }
            case 4 : {
                return "PushBase_9.2.2_NavigationAction writeToParcel()";
            }
            case 5 : {
                ScheduledExecutorService scheduledExecutorService = ExecutorHolder.executor;
                return "Core_ReportsManager batchData() : ";
            }
            case 6 : {
                ScheduledExecutorService scheduledExecutorService2 = ExecutorHolder.executor;
                return "Core_ReportsManager scheduleRetry() : Will schedule retry if required.";
            }
            case 7 : {
                return "Core_StorageUtils clearEncryptedStorage(): will clear storage";
            }
            case 8 : {
                kotlin.Lazy lazy = SharedDefaults.cache;
                return "Core_SDKDebuggerManager loadHandler() : SDKDebugger module not found";
            }
            case 9 : {
                return "Core_CrashTrackerManager registerUnCaughtExceptionHandler(): ";
            }
            case 10 : {
                return "Core_FeaturesUsageTracker setupUsageTracker(): resetting feature usage tracking";
            }
            case 11 : {
                // Each call allocates a fresh Handler bound to the main thread's Looper, so
                // separate invoke() calls return distinct objects, and a caller gets it as an
                // Object.
                return new Handler ( Looper.getMainLooper ( ) );
            }
            case 12 : {
                return "Core_Utils postOnMainThread() : ";
            }
            case 13 : {
                return "TriggerEvaluator_2.1.0_Utils evaluateCondition(): loading kmm condition-evaluator";
            }
            case 14 : {
                Set<AppForegroundTask> set = LifecycleHolder.foregroundTasks;
                return "Core_LifecycleManager updateFirstOpenStatus(): Storing isFirstAppOpen as false.";
            }
            case 15 : {
                // lastCampaign is appended through its toString when the message is built; while
                // it is null the text ends in "null".
                return "InApp_9.3.0_ConfigurationChangeHandler showInAppOnConfigurationChange() : Will try to show in-app, "
                        + InAppViewRegistry.lastCampaign;
            }
            case 16 : {
                InAppModuleManager inAppModuleManager = InAppModuleManager.instance;
                return "InApp_9.3.0_InAppModuleManager resetShowInAppShowState() : Resetting show state.";
            }
            case 17 : {
                Object instance = InAppUtils.instance;
                return "InApp_9.3.0_Utils loadImage () : src is Gif";
            }
            case 18 : {
                Object instance2 = InAppUtils.instance;
                return "InApp_9.3.0_Utils hasGifSupport() Glide library not found";
            }
            case 19 : {
                return "InApp_9.3.0_ViewEngineUtils handleDismissForTV() : ";
            }
            case 20 : {
                return "InApp_9.3.0_ViewEngineUtils onClick() : Activity is null, Returning";
            }
            case 21 : {
                return "InApp_9.3.0_ViewEngineUtils hideSoftKeyBoard() : Not a TV platform, keyboard hiding not required";
            }
            case 22 : {
                LinkedHashMap linkedHashMap = UserModuleRegistry.controllers;
                return "Core_Notifier onUserDeleted() : ";
            }
            case 23 : {
                return "PushBase_9.2.2_MoEPushHelper isFromMoEngagePlatform() : ";
            }
            case 24 : {
                return "PushBase_9.2.2_Utils addNotificationToInboxIfRequired() : Will not add notification to inbox. Skip enabled.";
            }
            default : {
                // Reached for every selector outside 0–24, including negative values, and always
                // yields this fixed text.
                return "PushBase_9.2.2_Utils deleteCachedImagesAsync() : ";
            }
        }
    }
}
