/*
 * Supplies one of thirty values chosen by the kind given at construction, mostly fixed log
 * strings. A few branches return something else: a value from LaterDialogFragment, an instance
 * created by reflection or null, kotlin.Unit, or a serializer for VisitType. No target is kept, so
 * each result depends only on the kind and on any static state that branch reads.
 */
package app.logs;

import app.inapp4.InAppActivityTracker;
import app.inapp4.InAppUtils;
import lifecycle.LifecycleHolder;
import observers.AppForegroundTask;
import app.logger.Logger2;
import app.logging.messages.RemoteLogManager;
import app.logging.core.SdkLogger;
import app.model.VisitType;
import app.push.LaterDialogFragment;
import inapp.tracking.TestInAppTracker;
import sync.batch.ExecutorHolder;

import java.lang.annotation.Annotation;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

/** Several lazy log messages and values in one class; {@code kind} selects which one is supplied. */
public final class LogMessageSupplier3 implements functions.Action {
    /**
     * The only state of the instance. Values 0 to 28 pick a case; any other value falls to the
     * default text.
     */
    public final int kind;

    public LogMessageSupplier3(int i) {
        this.kind = i;
    }

    /**
     * The object argument is not stored, so the instance behaves exactly like one built with the
     * kind alone.
     */
    public LogMessageSupplier3(Object obj, int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return "Core_SdkInstanceManager addInstanceIfPossible() Is incoming instance default? true";
            case 1:
                // Calls LaterDialogFragment.provideValue() on every invoke, so the result is
                // whatever that method gives at that moment.
                return LaterDialogFragment.provideValue();
            case 2:
                try {
                    // Class.forName loads the named class, and newInstance() needs an accessible
                    // no-argument constructor. Each invoke creates a fresh instance.
                    Object newInstance = Class.forName("com.moengage.campaigns.core.internal.CampaignsCoreHandlerImpl").newInstance();
                    // An instance of any other type gives null, the same result as a failure, so
                    // the two cases cannot be told apart from the return value.
                    return newInstance instanceof SdkLogger ? (SdkLogger) newInstance : null;
                } catch (Throwable th) {
                    Object logTag = Logger2.TAG;
                    // Passes a CoreLogMessageSupplier of kind 5 to the logger rather than a ready
                    // string.
                    Logger2.Companion.print(3, null, null, new CoreLogMessageSupplier(5), 6);
                    return null;
                }
            case 3:
                return "PushBase_9.2.2_PermissionHandler updateNotificationPermission() : ";
            case 4:
                return "Core_DataUtils writeDataPointToStorage(): User Deletion is in progress, Cannot Write Data Point To Storage";
            case 5:
                // Reading this static field forces ExecutorHolder to be initialized if it is not
                // already; the returned text does not depend on it.
                ScheduledExecutorService scheduledExecutorService = ExecutorHolder.scheduledExecutor;
                return "Core_ReportsManager setupForegroundPeriodicFlush() : ";
            case 6:
                return "Core_StorageUtils clearEncryptedStorage(): ";
            case 7:
                return "Core_DatabaseUtils isFieldExists() : No info found for table.";
            case 8:
                // Returns Kotlin's Unit singleton rather than a string.
                return kotlin.Unit.INSTANCE;
            case 9:
                return "Core_FeaturesUsageTracker getUsage(): ";
            case 10:
                return "deleteUser(): User Deletion is Successful, Clearing User Data ";
            case 11:
                TestInAppTracker testInAppTracker = TestInAppTracker.INSTANCE;
                return "InApp_9.3.0_TestInAppEventHelper trackShowInAppCalledEvent(): ";
            case 12:
                return "Core_Utils isGif() : ";
            case 13:
                Set<AppForegroundTask> set = LifecycleHolder.listeners;
                return "Core_LifecycleManager notifyListeners() : ";
            case 14:
                RemoteLogManager remoteLogManager = RemoteLogManager.INSTANCE;
                return "Core__RemoteLogManager disableLogger() : disabling remote logging";
            case 15:
                // The two names follow the order of VisitType.values(), so the first constant
                // serializes as "New" and the second as "Returning". The null entries mean neither
                // constant has annotations. Each call builds a new serializer.
                return kotlinx.serialization.internal.EnumsKt.createMarkedEnumSerializer("com.moengage.core.internal.model.VisitType", VisitType.values(), new String[]{"New", "Returning"}, new Annotation[][]{null, null});
            case 16:
                return "MoEFlutter_MoEInitializer initialiseDefaultInstance() : ";
            case 17:
                return "deleteUser(): ";
            case 18:
                return "InApp_9.3.0_MoEInAppHelper showNudge() : Instance not initialised, cannot process further";
            case 19:
                return "InApp_9.3.0_ConfigurationChangeHandler showInAppOnConfigurationChange() : ";
            case 20:
                InAppActivityTracker inAppActivityTracker = InAppActivityTracker.INSTANCE;
                return "InApp_9.3.0_InAppModuleManager unRegisterActivity() : ";
            case 21:
                Object obj = InAppUtils.instance;
                return "InApp_9.3.0_Utils loadImage () : ";
            case 22:
                InAppActivityTracker inAppActivityTracker2 = InAppActivityTracker.INSTANCE;
                // The current activity is read at invoke time and joined by string concatenation,
                // so a null activity appears as "null".
                return "InApp_9.3.0_Utils logCurrentInAppState() : Current Activity: " + InAppActivityTracker.getCurrentActivity();
            case 23:
                Object obj2 = InAppUtils.instance;
                return "InApp_9.3.0_Utils onSelfHandledCampaignsAvailable() : Listener is null, cannot pass callback";
            case 24:
                return "Core_MoESdkStateHelper enableSdk() : ";
            case 25:
                return "InApp_9.3.0_ViewEngineUtils handleDismissForTV() : removing runnables";
            case 26:
                return "InApp_9.3.0_ViewEngineUtils getFontColorStateList() : ";
            case 27:
                return "InApp_9.3.0_ViewEngineUtils hideSoftKeyBoard() : None of the view is in the focus";
            case 28:
                return "PushBase_9.2.2_MoEPushHelper onPushPermissionGranted() : Below Android 13, ignoring";
            // Also covers negative kinds and any kind above 28.
            default:
                return "PushBase_9.2.2_StatsTracker addTemplateMetaToProperties() : ";
        }
    }
}
