package app.logs;

import app.push.PushManager;

import java.lang.annotation.Annotation;
import java.util.Set;

import app.inapp.view.HtmlInAppViewEngine;
import app.inapp4.InAppUtils;
import app.logger.Logger2;
import app.logging.messages.RemoteLogManager;
import app.plugin.AnalyticsPlugin;
import app.plugin.InAppManager;
import app.trigger.ModuleCacheManager;
import batch.data.DeviceAttributeType;
import triggermodel.CampaignModule;
import cardsui.CardUIHandler;
import kotlin.Unit;
import functions.Action;
import lifecycle.LifecycleHolder;
import observers.AppForegroundTask;
import kotlinx.serialization.internal.EnumsKt;

/**
 * Mixes messages with other results. Case 3 may return null, case 4 returns Boolean.FALSE, case 11
 * returns the shared FallbackValue.instance and case 13 returns a serializer.
 */
public final class QuinaryLogMessageSupplier implements Action {
    public final int caseIndex;

    public QuinaryLogMessageSupplier(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    /**
     * Selects case 8. Reading CampaignModule.IN_APP here loads the enum before invoke() puts it
     * into the message.
     */
    public QuinaryLogMessageSupplier(ModuleCacheManager moduleCacheManager) {
        this.caseIndex = 8;
        CampaignModule ignored = CampaignModule.IN_APP;
    }

    /**
     * Always selects case 15. The engine is not stored.
     */
    public QuinaryLogMessageSupplier(HtmlInAppViewEngine htmlInAppViewEngine) {
        this.caseIndex = 15;
    }

    @Override
    public final Object invoke() {
        CardUIHandler cardUiHandler;
        // Cases that read a holder's static field first do so only to initialise its class.
        switch (this.caseIndex) {
            case 0: {
                SdkHelper ignored = SdkHelper.INSTANCE;
                return "Core_CoreInternalHelper getWorkspaceIdFromFile(): ";
            }
            case 1: {
                PushManager ignored = PushManager.INSTANCE;
                return "Core_PushManager loadFcmHandler() : FCM module not found";
            }
            case 2:
                return "PushBase_9.2.2_PermissionHandler trackNotificationStatusChangeEvent() : ";
            case 3:
                try {
                    // Loading the class by name leaves no compile-time reference to it.
                    // Class.newInstance needs an accessible no-argument constructor.
                    Object newInstance = Class.forName("com.moengage.cards.ui.internal.CardUIHandlerImpl").newInstance();
                    // An instance of some other type gives null instead of a ClassCastException.
                    cardUiHandler = newInstance instanceof CardUIHandler ? (CardUIHandler) newInstance : null;
                } catch (Throwable th) {
                    Object ignored = Logger2.TAG;
                    Logger2.Companion.print(3, null, null, new StartupValueSupplier(3), 6);
                    cardUiHandler = null;
                }
                return cardUiHandler;
            case 4:
                return Boolean.FALSE;
            case 5: {
                AnalyticsPlugin ignored = InAppManager.instance;
                return "Core_InAppManager loadInAppHandler() : InApp Module not present ";
            }
            case 6:
                return "Core_Utils isUserRegistered(): User registration is not enabled, the check is not required.";
            case 7:
                return "Core_Utils getNetworkType() : ";
            case 8:
                return "TriggerEvaluator_2.1.0_ModuleCacheManager addModuleForCampaignEvaluation() : module = " + CampaignModule.IN_APP;
            case 9: {
                Set<AppForegroundTask> ignored = LifecycleHolder.observers;
                return "Core_LifecycleManager onAppBackground() : Executing App background task";
            }
            case 10: {
                Set<AppForegroundTask> ignored = LifecycleHolder.observers;
                return "Core_LifecycleManager onAppForeground() : ";
            }
            case 11: {
                Object ignored = Logger2.TAG;
                return Unit.INSTANCE;
            }
            case 12: {
                RemoteLogManager ignored = RemoteLogManager.instance;
                return "Core__RemoteLogManager addRemoteAdaptersIfRequired() : ";
            }
            case 13:
                // The name array and the annotation array each hold one entry: "datetime" and
                // null.
                return EnumsKt.createMarkedEnumSerializer("com.moengage.core.internal.model.data.DeviceAttributeType", DeviceAttributeType.values(), new String[]{"datetime"}, new Annotation[][]{null});
            case 14: {
                Object ignored = InAppUtils.instance;
                return "InApp_9.3.0_Utils onSelfHandledAvailable() : Payload is null";
            }
            case 15:
                return "InApp_9.3.0_BaseViewEngine setContainerMargin() : Activity is null, returning";
            case 16:
                return "InApp_9.3.0_ViewEngineUtils setOnKeyListener() : animate exit";
            case 17:
                return "InApp_9.3.0_ViewEngineUtils addAction() : View does not have any actionType.";
            case 18:
                return "InApp_9.3.0_ViewEngineUtils dismissMoEngageActivityIfNeeded() : Finishing MoEngage Activity";
            case 19:
                return "PushBase_9.2.2_Utils notifyTokenAvailable() : ";
            // Any index outside 0 to 19, negatives included, ends here.
            default:
                return "PushBase_9.2.2_Utils convertBundleToJsonString() : ";
        }
    }
}
