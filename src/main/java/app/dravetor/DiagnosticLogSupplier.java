/*
 * Turns a case index, an owner object and one payload value into a single diagnostic String on
 * invoke(), with one branch per message. Each branch casts target and payload to the types its
 * message needs, so the index chosen at construction must match the objects passed in, or invoke()
 * throws ClassCastException. Most branches use the target only for its type. Case 27 and the
 * default branch read a tag field from it, and case 25 logs the target itself as a value. Each
 * call builds a fresh string; nothing is kept between calls.
 */
package app.dravetor;

import text.LogStringFormatter;

import app.inapp.HtmlJavaScriptInterface;

import sync.batch.SyncHandler;

import app.inapp3.InAppRepository;

import app.trigger.CampaignEvaluator;

import android.net.Uri;

import app.model.ContainerDimensions;
import app.model.SdkInstance;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONObject;

import app.inapp4.ViewHandler;
import app.inapp4.InAppController;
import app.inapp4.TriggerEvaluator;
import app.inapp4.ActionHandler;

import app.inapp.media.VideoNudgeBuilder;

import functions.Action;

import app.entities.AttributeEntity;
import app.campaign.CampaignData;
import app.inapp.model.CampaignMeta;
import io.flutter.plugin.common.MethodCall;
import app.attributes.ConditionManager;
import app.inapp.view.NativeViewEngine;
import components.DateUtils;
import app.evaluation.Evaluator;
import app.flutter.EventEmitter;
import plugin.channel.ChannelPlugin;
import app.geofence.GeofenceController;
import app.geofencemodel.FenceData;
import app.inappevents.InAppLifecycleEvent;
import app.inapp.model.CampaignsResponse;
import app.inapp.model.CampaignPayload;
import app.inapp.model.InAppWidgetModel;
import data.mapper.InAppLocalRepository;
import app.nudge.NudgePosition;
import bridge.InboxBridge;
import app.lifecycle.AppLifecycleState;
import app.push.model.NotificationAction;
import app.inappstate.AppStateObserver;
import app.syncmeta.SyncMeta;
import app.executor.IntegrityTokenListener;
import app.executor.SdkTask;
import testinapp.TestInAppEventTrackItem;
import testinapp.TestCampaignInfo;
import app.inapp.db.TestInAppBatchEntity;
import inapp.tracking.TestInAppEventQueue;
import triggermodel.CampaignModule;
import triggerrepo.TriggerEvaluatorRepository;
import app.user.logging.UserAttributeHandler;
import app.inapp.widget.WidgetViewFactory;

/** Builds a log message lazily; {@code caseIndex} selects which message. */
public final class DiagnosticLogSupplier implements Action {
    /**
     * Indices 0 to 28 pick a dedicated message. Any other value, including a negative one, reaches
     * the default video message.
     */
    public final int caseIndex;
    /**
     * The object whose type the selected case expects. In case 25 it is a nudge position that is
     * logged as a value rather than used as an owner.
     */
    public final Object target;
    /**
     * A case-specific value that is appended or read for the message; the type it must have
     * differs per case.
     */
    public final Object payload;
    public DiagnosticLogSupplier(int caseIndex, Object target, Object payload) {
        this.caseIndex = caseIndex;
        this.target = target;
        this.payload = payload;
    }
    @Override
    public Object invoke() {
        switch (caseIndex) {
            case 0: {
                ActionHandler _this = (ActionHandler) target;
                // The result is discarded. The call only makes a null target throw
                // NullPointerException; most branches below repeat this step.
                _this.getClass();
                StringBuilder sb = new StringBuilder();
                sb.append("PushBase_9.2.2_ActionHandler onActionPerformed() : ");
                // Appended through its toString(), so the text depends on NotificationAction's
                // string form; null becomes "null".
                sb.append((NotificationAction) payload);
                return sb.toString();
            }
            case 1: {
                HtmlJavaScriptInterface _this_2 = (HtmlJavaScriptInterface) target;
                _this_2.getClass();
                StringBuilder sb_2 = new StringBuilder();
                sb_2.append("InApp_9.3.0_HtmlJavaScriptInterface customAction() : DataJson: ");
                sb_2.append((String) payload);
                return sb_2.toString();
            }
            case 2: {
                AppStateObserver _this_3 = (AppStateObserver) target;
                _this_3.getClass();
                StringBuilder sb_3 = new StringBuilder();
                sb_3.append("PushBase_9.2.2_PushBaseAppStateObserver onStateChange() : ");
                sb_3.append((AppLifecycleState) payload);
                return sb_3.toString();
            }
            case 3: {
                SyncHandler _this_4 = (SyncHandler) target;
                _this_4.getClass();
                StringBuilder sb_4 = new StringBuilder();
                sb_4.append("Core_SyncHandler scheduleDataSending() : Sync Meta ");
                sb_4.append((SyncMeta) payload);
                return sb_4.toString();
            }
            case 4: {
                UserAttributeHandler _this_5 = (UserAttributeHandler) target;
                _this_5.getClass();
                StringBuilder sb_5 = new StringBuilder();
                sb_5.append("Core_UserAttributeHandler trackUserAttribute() Not an acceptable unique id ");
                // Only the entity's value field is logged, not the whole entity.
                sb_5.append(((AttributeEntity) payload).value);
                return sb_5.toString();
            }
            case 5: {
                InAppRepository _this_6 = (InAppRepository) target;
                _this_6.getClass();
                StringBuilder sb_6 = new StringBuilder();
                sb_6.append("InApp_9.3.0_InAppRepository processServerErrorCampaigns() : processing campaigns server. Size: ");
                // The campaigns field is cast to List only to read its size, then appended whole
                // after a line break. A null list throws NullPointerException at size().
                Object campaigns = ((CampaignsResponse) payload).campaigns;
                sb_6.append(((List) campaigns).size());
                sb_6.append(", \ncampaigns: ");
                sb_6.append(campaigns);
                return sb_6.toString();
            }
            case 6: {
                InAppLocalRepository _this_7 = (InAppLocalRepository) target;
                _this_7.getClass();
                StringBuilder sb_7 = new StringBuilder();
                sb_7.append("InApp_9.3.0_LocalRepositoryImpl deleteTestInAppDataPoint() : Deleting Batch: ");
                sb_7.append((TestInAppBatchEntity) payload);
                return sb_7.toString();
            }
            case 7: {
                // The prefix goes into the builder's constructor here; the remaining parts are
                // added by the formatter call below.
                StringBuilder sb_8 = new StringBuilder("Core_TaskHandlerImpl onJobComplete() : Job with tag ");
                IntegrityTokenListener _this_8 = (IntegrityTokenListener) target;
                _this_8.getClass();
                // The builder, the task's tag and a fixed suffix are passed to
                // LogStringFormatter.appendAndBuild, and its return value is the message. The null
                // check on the target runs before that call.
                return LogStringFormatter.appendAndBuild(sb_8, ((SdkTask) payload).tag, " removed from the queue");
            }
            case 8: {
                TestInAppEventQueue _this_9 = (TestInAppEventQueue) target;
                _this_9.getClass();
                StringBuilder sb_9 = new StringBuilder();
                sb_9.append("InApp_9.3.0_TestInAppEventProcessor shouldTrackTestInAppEvent(): Evaluating TestInApp Event : ");
                sb_9.append((TestInAppEventTrackItem) payload);
                return sb_9.toString();
            }
            case 9: {
                CampaignEvaluator _this_10 = (CampaignEvaluator) target;
                _this_10.getClass();
                StringBuilder sb_10 = new StringBuilder();
                sb_10.append("TriggerEvaluator_2.1.0_CampaignHandler updateCampaignsForEvaluation(): ");
                sb_10.append((String) payload);
                sb_10.append(" already available in cache, ignoring campaign");
                return sb_10.toString();
            }
            case 10: {
                ConditionManager _this_11 = (ConditionManager) target;
                _this_11.getClass();
                StringBuilder sb_11 = new StringBuilder();
                sb_11.append("TriggerEvaluator_2.1.0_CampaignPathManager getLastNodesForPath() : last size = ");
                // Only the set's size is logged, so a set of 4 nodes yields "last size = 4".
                sb_11.append(((LinkedHashSet) payload).size());
                return sb_11.toString();
            }
            case 11: {
                ConditionManager _this_12 = (ConditionManager) target;
                _this_12.getClass();
                StringBuilder sb_12 = new StringBuilder();
                sb_12.append("TriggerEvaluator_2.1.0_CampaignPathManager buildSecondaryTriggeredPath() : trigger = ");
                sb_12.append((JSONObject) payload);
                return sb_12.toString();
            }
            case 12: {
                DateUtils _this_13 = (DateUtils) target;
                _this_13.getClass();
                StringBuilder sb_13 = new StringBuilder();
                sb_13.append("Core_EnvironmentHandler setupEnvironment() : Current Environment: ");
                // Walks four references from the instance to the current environment; a null at
                // any link throws NullPointerException.
                sb_13.append(((SdkInstance) payload).initConfig.environmentConfig.currentEnvironment);
                return sb_13.toString();
            }
            case 13: {
                // The payload is cast before the target here, so a wrong payload type fails first.
                CampaignModule campaignModule = (CampaignModule) payload;
                TriggerEvaluatorRepository _this_14 = (TriggerEvaluatorRepository) target;
                _this_14.getClass();
                StringBuilder sb_14 = new StringBuilder();
                sb_14.append("TriggerEvaluator_2.1.0_TriggerEvaluatorRepository getActiveCampaignsPathInfo() : module = ");
                sb_14.append(campaignModule);
                return sb_14.toString();
            }
            case 14: {
                InAppLifecycleEvent event = (InAppLifecycleEvent) payload;
                EventEmitter _this_15 = (EventEmitter) target;
                _this_15.getClass();
                StringBuilder sb_15 = new StringBuilder();
                sb_15.append("MoEFlutter_EventEmitterImpl emitInAppLifeCycleEvent() : inAppLifecycleEvent: ");
                sb_15.append(event);
                return sb_15.toString();
            }
            case 15: {
                MethodCall args = (MethodCall) payload;
                ChannelPlugin _this_16 = (ChannelPlugin) target;
                _this_16.getClass();
                StringBuilder sb_16 = new StringBuilder();
                sb_16.append("MoEFlutter_MoEngageFlutterPlugin getSelfHandledInApps() : Arguments: ");
                // Only args.arguments is logged; a null MethodCall throws
                // NullPointerException.
                sb_16.append(args.arguments);
                return sb_16.toString();
            }
            case 16: {
                JSONObject serialisedMessages = (JSONObject) payload;
                InboxBridge _this_17 = (InboxBridge) target;
                _this_17.getClass();
                StringBuilder sb_17 = new StringBuilder();
                sb_17.append("MoEngageInboxPlugin fetchMessages() : serialisedMessages: ");
                sb_17.append(serialisedMessages);
                return sb_17.toString();
            }
            case 17: {
                FenceData fence = (FenceData) payload;
                GeofenceController _this_18 = (GeofenceController) target;
                _this_18.getClass();
                StringBuilder sb_18 = new StringBuilder();
                sb_18.append("Geofence_5.0.2_GeofenceController onGeofenceHit() : Processing fence: ");
                sb_18.append(fence);
                return sb_18.toString();
            }
            case 18: {
                // The raw ArrayList is appended via its toString(), which lists every element in
                // brackets.
                ArrayList campaigns = (ArrayList) payload;
                GeofenceController _this_19 = (GeofenceController) target;
                _this_19.getClass();
                StringBuilder sb_19 = new StringBuilder();
                sb_19.append("Geofence_5.0.2_GeofenceController fetchAndUpdateFences() : Campaigns: ");
                sb_19.append(campaigns);
                return sb_19.toString();
            }
            case 19: {
                String eventName = (String) payload;
                ActionHandler _this_20 = (ActionHandler) target;
                _this_20.getClass();
                StringBuilder sb_20 = new StringBuilder();
                sb_20.append("InApp_9.3.0_ActionHandler trackEvent() : Event name is blank, cannot track. ");
                // The name is appended as is after the trailing space, so an empty name leaves the
                // message ending with that space.
                sb_20.append(eventName);
                return sb_20.toString();
            }
            case 20: {
                CampaignMeta campaign = (CampaignMeta) payload;
                StringBuilder sb_21 = new StringBuilder("InApp_9.3.0_Evaluator isCampaignEligibleForDisplay() : Cannot show campaign: ");
                Evaluator _this_21 = (Evaluator) target;
                _this_21.getClass();
                // Only campaignId is taken from the meta, placed between the fixed prefix and the
                // blocked-on-screen suffix.
                return LogStringFormatter.appendAndBuild(sb_21, campaign.campaignId, " reason: in-app blocked on screen.");
            }
            case 21: {
                CampaignData campaignData = (CampaignData) payload;
                Evaluator _this_22 = (Evaluator) target;
                _this_22.getClass();
                StringBuilder sb_22 = new StringBuilder();
                sb_22.append("InApp_9.3.0_Evaluator getEligibleCampaignFromList() : Suitable campaign found: ");
                // Reads through campaignMeta in two steps; a null meta throws
                // NullPointerException.
                sb_22.append(campaignData.campaignMeta.campaignId);
                return sb_22.toString();
            }
            case 22: {
                TestCampaignInfo testCampaignInfo = (TestCampaignInfo) payload;
                InAppController _this_23 = (InAppController) target;
                _this_23.getClass();
                StringBuilder sb_23 = new StringBuilder();
                sb_23.append("InApp_9.3.0_InAppController startNewSession() : Test InApp Session Started for : ");
                sb_23.append(testCampaignInfo.campaignId);
                return sb_23.toString();
            }
            case 23: {
                LinkedHashMap campaignsMap = (LinkedHashMap) payload;
                InAppController _this_24 = (InAppController) target;
                _this_24.getClass();
                StringBuilder sb_24 = new StringBuilder();
                sb_24.append("InApp_9.3.0_InAppController showTriggerInAppIfPossible() : ");
                // The map is printed via toString() in insertion order, the order LinkedHashMap
                // keeps.
                sb_24.append(campaignsMap);
                return sb_24.toString();
            }
            case 24: {
                String campaignId = (String) payload;
                TriggerEvaluator _this_25 = (TriggerEvaluator) target;
                _this_25.getClass();
                StringBuilder sb_25 = new StringBuilder();
                sb_25.append("InApp_9.3.0_TriggeredInAppHandler getTriggerCampaignsForCampaignIDs() : ");
                sb_25.append(campaignId);
                sb_25.append(" fetched from cache");
                return sb_25.toString();
            }
            case 25: {
                // This case has no owner: the target is a NudgePosition logged as a value. A null
                // position therefore prints "null" instead of throwing.
                NudgePosition position = (NudgePosition) target;
                String campaignId = (String) payload;
                StringBuilder sb_26 = new StringBuilder();
                sb_26.append("InApp_9.3.0_Utils removeProcessingNudgeFromCache() : position: ");
                sb_26.append(position);
                sb_26.append(" campaignId: ");
                sb_26.append(campaignId);
                return sb_26.toString();
            }
            case 26: {
                CampaignPayload campaignPayload = (CampaignPayload) payload;
                ViewHandler _this_28 = (ViewHandler) target;
                _this_28.getClass();
                StringBuilder sb_27 = new StringBuilder();
                sb_27.append("InApp_9.3.0_ViewHandler canShowInApp(): will evaluate for campaign ");
                // Only the campaign ID is logged; a null CampaignPayload throws
                // NullPointerException.
                sb_27.append(campaignPayload.campaignId);
                return sb_27.toString();
            }
            case 27: {
                ContainerDimensions dimension = (ContainerDimensions) payload;
                NativeViewEngine _this_29 = (NativeViewEngine) target;
                StringBuilder sb_28 = new StringBuilder();
                // There is no getClass call, but reading logTag from a null target still throws
                // NullPointerException. The tag opens the message, so the text varies with the
                // engine's tag.
                sb_28.append(_this_29.logTag);
                sb_28.append(" setContainerViewDimensions() : Computed dimension: ");
                sb_28.append(dimension);
                return sb_28.toString();
            }
            case 28: {
                InAppWidgetModel model = (InAppWidgetModel) payload;
                WidgetViewFactory _this_30 = (WidgetViewFactory) target;
                _this_30.getClass();
                StringBuilder sb_29 = new StringBuilder();
                sb_29.append("InApp_9.3.0_WidgetBuilder createWidget() : Creating widget:");
                sb_29.append(model);
                return sb_29.toString();
            }
            default: {
                // Index 29 and any index without its own case land here. The payload must be an
                // Android Uri and the target a VideoNudgeBuilder.
                Uri videoUri = (Uri) payload;
                VideoNudgeBuilder _this_31 = (VideoNudgeBuilder) target;
                StringBuilder sb_30 = new StringBuilder();
                // Same pattern as case 27, using videoTag from the target as the opening text.
                sb_30.append(_this_31.videoTag);
                sb_30.append(" createView(): videoUri: ");
                sb_30.append(videoUri);
                return sb_30.toString();
            }
        }
    }
}
