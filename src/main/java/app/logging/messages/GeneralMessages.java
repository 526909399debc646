/*
 * Maps an integer kind to one of nineteen fixed log texts spanning core, in-app and push
 * components; invoke is a switch with explicit cases 0 to 17 and a default for every other value.
 * Several cases first touch a static member of another class before returning, so invoking with
 * those kinds can trigger that class's initialisation and any work it does. Each instance keeps
 * only kind, making its result fixed for its lifetime.
 */
package app.logging.messages;

import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import app.inapp3.InAppViewRegistry;
import app.inapp4.InAppActivityTracker;
import app.inapp4.InAppUtils;
import app.inapp.cache.InAppCache;
import lifecycle.LifecycleHolder;
import kotlin.Lazy;
import observers.AppForegroundTask;
import app.logging.messages.RemoteLogManager;
import app.logger.SdkLogUtil;
import sync.batch.ExecutorHolder;
import trigger.TriggerEvaluatorHolder;
import kotlinx.serialization.json.Json;
import functions.Action;

public final class GeneralMessages implements Action {
    public final int kind;

    public GeneralMessages(int kind) {
        this.kind = kind;
    }

    /**
     * Only kind is kept from this constructor, so it and the one-argument form produce the same
     * message for the same kind.
     */
    public GeneralMessages(Object tag, int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // Some branches read a static field so that its owning class gets initialised.
        switch (kind) {
            case 0:
                return "Core_DatabaseMigrationHelper migrateAttributeCacheTable() : Closing cursor";
            case 1:
                {
                    // Reading ExecutorHolder.executor before returning makes the holder class
                    // initialise on first use of kind 1; the local is then discarded.
                    ScheduledExecutorService executor = ExecutorHolder.executor;
                    return "Core_ReportsManager backgroundSync() : app is in foreground, background sync execution not required";
                }
            case 2:
                return "Core_StorageUtils clearEncryptedSharedPreferences(): ";
            case 3:
                {
                    InAppCache cache = InAppViewRegistry.lastCampaign;
                    return "InApp_9.3.0_InAppGlobalCache cacheVisibleCampaignViewInRequired() : ";
                }
            case 4:
                return "InApp_9.3.0_ResponseParser htmlMetaFromJson() ";
            case 5:
                {
                    // Kind 5 reads TriggerEvaluatorHolder.handler, a Lazy, without asking for its
                    // value, so only the holder class is loaded, not the wrapped handler.
                    Lazy handler = TriggerEvaluatorHolder.handler;
                    return "Core_TriggerEvaluatorManager loadHandler() : TriggerEvaluator module not integrated";
                }
            case 6:
                return "Core_Utils isUserRegistered(): User registration is enabled, but the user is not registered.";
            case 7:
                return "Core_Utils cancelPendingJobSchedulers() : ";
            case 8:
                {
                    // Kinds 8 and 9 both read LifecycleHolder.foregroundTasks, so either one
                    // triggers the same class initialisation.
                    Set<AppForegroundTask> foregroundTasks = LifecycleHolder.foregroundTasks;
                    return "Core_LifecycleManager onAppForeground() : Executing App foreground task";
                }
            case 9:
                {
                    Set<AppForegroundTask> foregroundTasks = LifecycleHolder.foregroundTasks;
                    return "Core_LifecycleManager onAppForeground() : Application in foreground.";
                }
            case 10:
                {
                    // Unlike the plain field reads, kind 10 calls getSerializer(), so whatever
                    // that getter does runs on every invoke with this kind.
                    Json serializer = SdkLogUtil.INSTANCE.getSerializer();
                    return "Core__LogUtil getSerializedEncodedData():";
                }
            case 11:
                {
                    RemoteLogManager manager = RemoteLogManager.INSTANCE;
                    return "Core__RemoteLogManager setupSDKDebuggerLogger() : ";
                }
            case 12:
                {
                    InAppActivityTracker tracker = InAppActivityTracker.INSTANCE;
                    return "InApp_9.3.0_InAppModuleManager clearIsShowInAppCalledForInstanceCache() : ";
                }
            case 13:
                {
                    Object utils = InAppUtils.INSTANCE;
                    return "InApp_9.3.0_Utils isCampaignValidInContext() : invalid campaign context";
                }
            case 14:
                {
                    Object utils = InAppUtils.INSTANCE;
                    return "InApp_9.3.0_Utils getTestInAppMeta() :";
                }
            case 15:
                return "InApp_9.3.0_ViewEngineUtils generateBitmapFromRes() : ";
            case 16:
                return "PushBase_9.2.2_PushHelper logNotificationClick() : Will process notification click";
            case 17:
                return "PushBase_9.2.2_Utils clearData() : ";
            // Reached by any kind outside 0 to 17, negatives included.
            default:
                return "PushBase_9.2.2_Utils isValidAnimatedImageFormat() : ";
        }
    }
}
