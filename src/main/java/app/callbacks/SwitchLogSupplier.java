/*
 * Returns, through the Action contract, a log message picked by the index fixed at construction
 * and built from an owner and an argument. Each case casts the owner to the type that branch
 * expects, usually just calling getClass on it so that a null owner fails. It then casts the
 * argument and appends it by string concatenation, a field read or a class name. Index 18 turns a
 * geofence error code into a readable name, and index 23 is the one branch that casts neither
 * object.
 */
package app.callbacks;

import components.DateUtils;

import app.inapp.cache.InAppCache;

import app.account.Properties;

import app.attributes.ConditionManager;

import java.util.Map;

import app.inapp.KeyEventHandler;

import app.inapp.media.NudgeBuilder;

import app.inapp.media.VideoNudgeBuilder;

import app.inapp.widget.WidgetViewFactory;

import app.inapp3.InAppFileManager;

import app.inapp4.InAppController;

import app.inapp4.InAppSyncHandler;

import app.inapp4.TriggerEvaluator;

import app.inapp4.ViewHandler;

import app.dravetor.ActionHandler;

import app.dravetor.ClickHandler;

import app.session.DisplaySize;

import app.user.logging.UserAttributeHandler;

import app.user.logging.UserIdentityHandler;

import android.app.Activity;
import android.view.KeyEvent;

import app.model.ContainerDimensions;

import com.google.android.gms.common.api.CommonStatusCodes;

import org.json.JSONObject;

import java.util.ArrayList;

import functions.Action;

import app.analytics.AnalyticsHandler;

import app.pushstorage.PushLocalRepositoryImpl;

import app.notification.NotificationPayload;

import app.entities.AttributeEntity;

import app.geofence.GeofenceManager;

import app.location.GeofenceEvent;

import app.activities.SdkEnvironment;

import app.lifecycle.ActivityLifeCycleObserver;

import app.lifecycle.ActivityLifecycleHandler;

import triggerrepo.TriggerEvaluatorRepository;

import plugin.channel.ChannelPlugin;

import io.flutter.plugin.common.MethodCall;

import app.plugins.GeofencePlugin;

import app.inapp.actions.ActionData;

import kotlinx.serialization.json.JsonObject;

import app.session.TrafficSource;

import sdk.core.ObjectWrapper;

public final class SwitchLogSupplier implements Action {
    /**
     * Selects the branch in invoke. Values 0 to 28 have their own case, and every other value
     * reaches the VideoNudgeBuilder default.
     */
    public final int index;
    /**
     * The object whose type each case asserts by a cast. Only indices 3, 28 and the default read a
     * field from it, and index 23 prints it as is.
     */
    public final Object owner;
    /**
     * The value the message reports, whose expected type changes with the index. A null argument
     * prints as "null" in the concatenating cases but throws where a field or method is read from
     * it.
     */
    public final Object argument;

    /**
     * Unlike in OwnerLogSupplier, the index comes first here, followed by owner and argument.
     */
    public SwitchLogSupplier(int index, Object owner, Object argument) {
        this.index = index;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                ((SdkStateObserverRegistry) this.owner).getClass();
                return "Core_StateNotifier onUserUniqueIdSet() : " + ((String) this.argument);
            // The argument is cast to actions.Action, the package-qualified type, not the
            // functions.Action this class implements, and is printed through its toString.
            case 1:
                ((ActionHandler) this.owner).getClass();
                return "PushBase_9.2.2_ActionHandler customAction() : Action: " + ((actions.Action) this.argument);
            case 2:
                ((ClickHandler) this.owner).getClass();
                // Reads campaignId from the payload, so the argument must be a non-null
                // NotificationPayload.
                return "PushBase_9.2.2_ClickHandler dismissNotificationAfterClick() : Campaign-id: " + ((NotificationPayload) this.argument).campaignId;
            case 3:
                // The prefix is the handler's own tag field, and the KeyEvent is appended through
                // its toString.
                return ((KeyEventHandler) this.owner).tag + " dispatchKeyEvent() : Event: " + ((KeyEvent) this.argument);
            case 4:
                ((AnalyticsHandler) this.owner).getClass();
                return "Core_AnalyticsHandler updateUserSessionIfRequired() : Computed Source: " + ((TrafficSource) this.argument);
            case 5:
                ((PushLocalRepositoryImpl) this.owner).getClass();
                return "PushBase_9.2.2_LocalRepositoryImpl getTemplatePayload() : " + ((String) this.argument);
            case 6:
                ((ObjectWrapper) this.owner).getClass();
                return "Core_DeviceAttributeHandler storeDeviceAttribute(): unsupported data type for value " + ((Boolean) this.argument);
            case 7:
                ((UserAttributeHandler) this.owner).getClass();
                return "Core_UserAttributeHandler trackUserAttribute(): Saved user attribute: " + ((AttributeEntity) this.argument);
            case 8:
                ((UserIdentityHandler) this.owner).getClass();
                return "Core_UserIdentityHandler updateIdentifier() : Merged identifiers: " + ((Map) this.argument);
            case 9:
                ((InAppFileManager) this.owner).getClass();
                return "InApp_9.3.0_InAppFileManager getRemoteImage() : Downloading image, url - " + ((String) this.argument);
            case 10:
                ((ConditionManager) this.owner).getClass();
                return "TriggerEvaluator_2.1.0_CampaignPathManager buildTriggerCondition() : primaryCondition = " + ((JSONObject) this.argument);
            case 11:
                ((DateUtils) this.owner).getClass();
                return "Core_EnvironmentHandler setupEnvironment() : Saved Environment: " + ((SdkEnvironment) this.argument);
            case 12:
                ((ActivityLifeCycleObserver) this.owner).getClass();
                // Only the activity's simple class name is logged, while index 13 logs the fully
                // qualified name; a null argument throws NullPointerException because getClass is
                // called on it.
                return "Core_ActivityLifeCycleObserver onActivityResumed() : ".concat(((Activity) this.argument).getClass().getSimpleName());
            case 13:
                ((ActivityLifecycleHandler) this.owner).getClass();
                return "Core_ActivityLifecycleHandler onStop() : Activity Stopped: ".concat(((Activity) this.argument).getClass().getName());
            case 14:
                ((TriggerEvaluatorRepository) this.owner).getClass();
                return "TriggerEvaluator_2.1.0_TriggerEvaluatorRepository getActiveCampaignsPathInfo() : activeCampaignPaths = " + ((ArrayList) this.argument);
            case 15:
                ((ChannelPlugin) this.owner).getClass();
                return "MoEFlutter_MoEngageFlutterPlugin getSelfHandledInApps() : Payload: " + ((String) this.argument);
            case 16:
                ((ChannelPlugin) this.owner).getClass();
                return "MoEFlutter_MoEngageFlutterPlugin selfHandledCallback() : Arguments: " + ((MethodCall) this.argument);
            case 17:
                ((GeofencePlugin) this.owner).getClass();
                return "MoEngageGeofencePlugin stopGeofenceMonitoring() : " + ((String) this.argument);
            case 18:
                StringBuilder sb = new StringBuilder("Geofence_5.0.2_GeofenceManager onGeofenceHit() : Received geofence transition intent with error: ");
                ((GeofenceManager) this.owner).getClass();
                // The error code comes from the event, so the argument must be a non-null
                // GeofenceEvent.
                int i = ((GeofenceEvent) this.argument).errorCode;
                // Codes 1000, 1001, 1002 and 1004 map to the listed geofence names, and anything
                // else, such as 1003 or 0, is passed to CommonStatusCodes.getStatusCodeString. For
                // example, code 1002 appends GEOFENCE_TOO_MANY_PENDING_INTENTS.
                sb.append(i != 1000 ? i != 1001 ? i != 1002 ? i != 1004 ? CommonStatusCodes.getStatusCodeString(i) : "GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION" : "GEOFENCE_TOO_MANY_PENDING_INTENTS" : "GEOFENCE_TOO_MANY_GEOFENCES" : "GEOFENCE_NOT_AVAILABLE");
                return sb.toString();
            // Uses app.inapp4.ActionHandler, a different type from the app.dravetor.ActionHandler
            // imported for index 1.
            case 19:
                ((app.inapp4.ActionHandler) this.owner).getClass();
                return "InApp_9.3.0_ActionHandler conditionAction() : Condition Action: " + ((ActionData) this.argument);
            case 20:
                ((InAppController) this.owner).getClass();
                // The argument is a UserStateData, so its toString lists state, shouldHandleAsync
                // and data.
                return "InApp_9.3.0_InAppController onLogoutComplete() : " + ((UserStateData) this.argument);
            case 21:
                ((InAppSyncHandler) this.owner).getClass();
                return "InApp_9.3.0_MetaSyncManager syncMeta() :  identifiers: " + ((JsonObject) this.argument) + " ";
            case 22:
                ((TriggerEvaluator) this.owner).getClass();
                return "InApp_9.3.0_TriggeredInAppHandler getTriggerCampaignsForCampaignIDs() : " + ((String) this.argument) + " not available in cache, trying to fetch from storage";
            case 23:
                // Neither object is cast, so any types, nulls included, are accepted and printed
                // with string concatenation; here the owner is the current context rather than a
                // handler.
                return "InApp_9.3.0_Utils isCampaignValidInContext() : currentContext=" + this.owner + ", campaignContexts=" + this.argument + " ";
            case 24:
                ((ViewHandler) this.owner).getClass();
                // Logs the fully qualified activity class name, as index 13 does.
                return "InApp_9.3.0_ViewHandler clearAutoDismissCacheForActivity() : will clear all auto dismiss runnable for ".concat(((Activity) this.argument).getClass().getName());
            case 25:
                ((ViewHandler) this.owner).getClass();
                // Reads campaignId from the cache entry, so a null argument throws
                // NullPointerException.
                return "InApp_9.3.0_ViewHandler onAutoDismiss() : campaignId: " + ((InAppCache) this.argument).campaignId;
            case 26:
                ((Properties) this.owner).getClass();
                return "Core_Properties processObjectAttribute() : Passed datatype for " + ((String) this.argument) + " isn't supported.";
            case 27:
                ((WidgetViewFactory) this.owner).getClass();
                return "InApp_9.3.0_WidgetBuilder createWidget() : toExclude: " + ((ContainerDimensions) this.argument);
            case 28:
                // The owner's tag prefixes the message, and the DisplaySize is printed via its
                // toString.
                return ((NudgeBuilder) this.owner).tag + " addScreenControllers(): displaySize controllers added successfully. Default displaySize: " + ((DisplaySize) this.argument);
            // Handles every index not listed above. The owner must be a VideoNudgeBuilder, because
            // its videoTag is read.
            default:
                return ((VideoNudgeBuilder) this.owner).videoTag + " createView(): Campaign Dimension: " + ((ContainerDimensions) this.argument);
        }
    }
}
