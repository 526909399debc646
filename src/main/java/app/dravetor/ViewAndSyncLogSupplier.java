/*
 * Builds one diagnostic String per invoke() call from a case index, an owner object and a payload,
 * covering push, in-app view, sync, attribute and trigger messages. Each branch casts both objects
 * to its own expected types, so the index must agree with what was passed, or a ClassCastException
 * is thrown. Several branches read state from the target, such as a tag field, a retry limit or a
 * per-activity cache. Their text therefore reflects that object at the time of the call, not at
 * construction. The default branch hands the whole job to PushWorker.
 */
package app.dravetor;

import text.LogStringFormatter;

import app.inapp.HtmlJavaScriptInterface;

import app.inappmodel.InAppContainer;

import app.logging.messages.LogContext;

import app.traffic.OwnerContext;

import app.trigger.CampaignEvaluator;

import android.app.Activity;

import app.push.PushWorker;

import java.util.LinkedHashMap;
import java.util.Set;

import app.inapp4.InAppCampaignManager;
import app.inapp4.ViewHandler;
import app.inapp4.InAppController;
import app.inapp4.ActionHandler;

import functions.Action;

import app.analytics.AnalyticsHandler;
import app.entities.AttributeEntity;
import app.campaign.CampaignData;
import app.inapp.model.CampaignMeta;
import app.inapp.view.ContainerCreator;
import app.inapp.view.NativeViewEngine;
import sync.batch.EventSyncHandler;
import app.evaluation.Evaluator;
import app.flutter.EventEmitter;
import app.push.BitmapCache;
import app.inapp.widgets.BitmapLoader;
import app.inappevents.InAppActionEvent;
import app.inapp.model.CampaignPayload;
import data.mapper.InAppLocalRepository;
import app.model.ContainerDimensions;
import app.inapp.media.NudgeBuilder;
import app.push.model.NotificationAction;
import app.pushdata.TokenEvent;
import app.logging.messages.ModuleCampaignRepository;
import network.SyncResult;
import app.executor.IntegrityTokenListener;
import app.executor.SdkTask;
import app.inapp.db.TestInAppBatchEntity;
import app.session.SessionTerminationMeta;
import triggermodel.Campaign;
import app.user.logging.UserAttributeHandler;

/** Builds a log message lazily; {@code caseIndex} selects which message. */
public final class ViewAndSyncLogSupplier implements Action {
    /**
     * Indices 0 to 26 have dedicated messages. Every other value, including a negative one, goes
     * to the PushWorker branch.
     */
    public final int caseIndex;
    /**
     * The owner of the logged call. Some branches read its fields, others only check it for null,
     * and case 12 never touches it.
     */
    public final Object target;
    /**
     * A per-case value whose expected type depends on caseIndex.
     */
    public final Object payload;
    public ViewAndSyncLogSupplier(int caseIndex, Object target, Object payload) {
        this.caseIndex = caseIndex;
        this.target = target;
        this.payload = payload;
    }
    @Override
    public Object invoke() {
        switch (caseIndex) {
            case 0: {
                ActionHandler _this = (ActionHandler) target;
                // The result is discarded; the call makes a null target throw
                // NullPointerException, as in most branches here.
                _this.getClass();
                StringBuilder sb = new StringBuilder();
                sb.append("PushBase_9.2.2_ActionHandler copyAction() : Action: ");
                sb.append((NotificationAction) payload);
                return sb.toString();
            }
            case 1: {
                HtmlJavaScriptInterface _this_2 = (HtmlJavaScriptInterface) target;
                _this_2.getClass();
                StringBuilder sb_2 = new StringBuilder();
                sb_2.append("InApp_9.3.0_HtmlJavaScriptInterface openWebURL() : ");
                sb_2.append((String) payload);
                sb_2.append(" is invalid. Not processing.");
                return sb_2.toString();
            }
            case 2: {
                OwnerContext ownerContext = (OwnerContext) payload;
                AnalyticsHandler _this_3 = (AnalyticsHandler) target;
                _this_3.getClass();
                StringBuilder sb_3 = new StringBuilder();
                sb_3.append("Core_AnalyticsHandler onActivityStart() : Will try to process traffic information ");
                // Only the owner context's source field is logged; the payload is cast before the
                // target.
                sb_3.append(ownerContext.source);
                return sb_3.toString();
            }
            case 3: {
                AttributeEntity entity = (AttributeEntity) payload;
                LogContext _this_4 = (LogContext) target;
                StringBuilder sb_4 = new StringBuilder();
                // LogContext supplies the prefix through its tag, so cases 3 and 4 share one owner
                // type and differ only in the text after it.
                sb_4.append(_this_4.tag);
                sb_4.append(" addOrUpdateAttribute() : Attribute: ");
                sb_4.append(entity);
                return sb_4.toString();
            }
            case 4: {
                String attributeName = (String) payload;
                LogContext _this_5 = (LogContext) target;
                StringBuilder sb_5 = new StringBuilder();
                sb_5.append(_this_5.tag);
                sb_5.append(" getAttributeByName() : Attribute name: ");
                sb_5.append(attributeName);
                return sb_5.toString();
            }
            case 5: {
                SyncResult syncResult = (SyncResult) payload;
                EventSyncHandler _this_6 = (EventSyncHandler) target;
                _this_6.getClass();
                StringBuilder sb_6 = new StringBuilder();
                sb_6.append("Core_ReportsHandler onSyncDataFail() : ");
                // The status code comes from the result. The retry limit is read at call time from
                // the handler's instance through three nested fields, so a null at any link throws
                // NullPointerException.
                sb_6.append(syncResult.getStatusCode());
                sb_6.append(" maxReportAddBatchRetry: ");
                sb_6.append(_this_6.sdkInstance.remoteConfig.dataTrackingConfig.maxReportAddBatchRetry);
                return sb_6.toString();
            }
            case 6: {
                String uniqueId = (String) payload;
                UserAttributeHandler _this_7 = (UserAttributeHandler) target;
                _this_7.getClass();
                StringBuilder sb_7 = new StringBuilder();
                sb_7.append("Core_UserAttributeHandler processUserUniqueId(): New User is identified with Id: ");
                sb_7.append(uniqueId);
                return sb_7.toString();
            }
            case 7: {
                TestInAppBatchEntity batch = (TestInAppBatchEntity) payload;
                InAppLocalRepository _this_8 = (InAppLocalRepository) target;
                _this_8.getClass();
                StringBuilder sb_8 = new StringBuilder();
                sb_8.append("InApp_9.3.0_LocalRepositoryImpl writeBatch() : TestInAppEvent \n: ");
                sb_8.append(batch);
                return sb_8.toString();
            }
            case 8: {
                StringBuilder sb_9 = new StringBuilder("Core_TaskHandlerImpl execute() : Job with tag ");
                IntegrityTokenListener _this_9 = (IntegrityTokenListener) target;
                _this_9.getClass();
                // The builder, the task's tag and the cannot-be-added suffix go to
                // LogStringFormatter.appendAndBuild, whose result is returned. The null check on
                // the target runs first.
                return LogStringFormatter.appendAndBuild(sb_9, ((SdkTask) payload).tag, " cannot be added to queue");
            }
            case 9: {
                String campaignId = (String) payload;
                CampaignEvaluator _this_10 = (CampaignEvaluator) target;
                _this_10.getClass();
                StringBuilder sb_10 = new StringBuilder();
                sb_10.append("TriggerEvaluator_2.1.0_CampaignHandler processEventForPrimaryCondition() : campaignId = ");
                sb_10.append(campaignId);
                return sb_10.toString();
            }
            case 10: {
                LinkedHashMap campaignsMap = (LinkedHashMap) payload;
                CampaignEvaluator _this_11 = (CampaignEvaluator) target;
                _this_11.getClass();
                StringBuilder sb_11 = new StringBuilder();
                sb_11.append("TriggerEvaluator_2.1.0_CampaignHandler onEventPerformed() : successfully evaluated campaign - ");
                sb_11.append(campaignsMap);
                return sb_11.toString();
            }
            case 11: {
                Campaign campaign = (Campaign) payload;
                CampaignEvaluator _this_12 = (CampaignEvaluator) target;
                _this_12.getClass();
                StringBuilder sb_12 = new StringBuilder();
                sb_12.append("TriggerEvaluator_2.1.0_CampaignHandler onSdkInitialised() : processing ");
                sb_12.append(campaign);
                return sb_12.toString();
            }
            case 12: {
                Activity activity = (Activity) payload;
                // Uses only the payload and never casts the target, so any target, even null,
                // works. An activity class named MainActivity gives "...onActivityStopped():
                // MainActivity". An anonymous subclass has an empty simple name, so the message
                // ends after the colon and space.
                return "Core_GlobalActivityLifecycleObserver onActivityStopped(): ".concat(activity.getClass().getSimpleName());
            }
            case 13: {
                String moduleName = (String) payload;
                ModuleCampaignRepository _this_13 = (ModuleCampaignRepository) target;
                _this_13.getClass();
                StringBuilder sb_13 = new StringBuilder();
                sb_13.append("TriggerEvaluator_2.1.0_LocalRepositoryImpl isCampaignPathExist() : ");
                sb_13.append(moduleName);
                return sb_13.toString();
            }
            case 14: {
                TokenEvent token = (TokenEvent) payload;
                EventEmitter _this_14 = (EventEmitter) target;
                _this_14.getClass();
                StringBuilder sb_14 = new StringBuilder();
                sb_14.append("MoEFlutter_EventEmitterImpl emitPushTokenEvent() : tokenEvent: ");
                sb_14.append(token);
                return sb_14.toString();
            }
            case 15: {
                InAppActionEvent event = (InAppActionEvent) payload;
                EventEmitter _this_15 = (EventEmitter) target;
                _this_15.getClass();
                StringBuilder sb_15 = new StringBuilder();
                sb_15.append("MoEFlutter_EventEmitterImpl emitInAppActionEvent() : inAppActionEvent: ");
                // Logs the account meta and the action data separated by " , ", not the event's
                // own string form.
                sb_15.append(event.accountMeta);
                sb_15.append(" , ");
                sb_15.append(event.actionData);
                return sb_15.toString();
            }
            case 16: {
                String copyText = (String) payload;
                ActionHandler _this_16 = (ActionHandler) target;
                _this_16.getClass();
                StringBuilder sb_16 = new StringBuilder();
                sb_16.append("InApp_9.3.0_ActionHandler copyAction() : Text to copy is blank, aborting ");
                // Appended unchanged, so an empty copy text leaves the message ending with the
                // trailing space.
                sb_16.append(copyText);
                return sb_16.toString();
            }
            case 17: {
                CampaignMeta campaign = (CampaignMeta) payload;
                StringBuilder sb_17 = new StringBuilder("InApp_9.3.0_Evaluator isCampaignEligibleForDisplay() : Cannot show campaign: ");
                Evaluator _this_17 = (Evaluator) target;
                _this_17.getClass();
                // Uses the same prefix as the blocked-on-screen message, with an invalid-context
                // suffix; only campaignId is taken from the meta.
                return LogStringFormatter.appendAndBuild(sb_17, campaign.campaignId, " reason: invalid current context");
            }
            case 18: {
                SessionTerminationMeta meta = (SessionTerminationMeta) payload;
                InAppController _this_18 = (InAppController) target;
                _this_18.getClass();
                StringBuilder sb_18 = new StringBuilder();
                sb_18.append("InApp_9.3.0_InAppController onSessionTerminated(): TestInAppSession terminated: ");
                sb_18.append(meta);
                return sb_18.toString();
            }
            case 19: {
                CampaignData campaignData = (CampaignData) payload;
                InAppCampaignManager _this_19 = (InAppCampaignManager) target;
                _this_19.getClass();
                StringBuilder sb_19 = new StringBuilder();
                sb_19.append("InApp_9.3.0_ViewBuilder showSessionChangeInApp() : Suitable InApp ");
                sb_19.append(campaignData);
                return sb_19.toString();
            }
            case 20: {
                Activity activity = (Activity) payload;
                ViewHandler _this_20 = (ViewHandler) target;
                _this_20.getClass();
                StringBuilder sb_20 = new StringBuilder();
                sb_20.append("InApp_9.3.0_ViewHandler autoDismissInAppIfRequired() : auto dismiss cache size for ");
                sb_20.append(activity.getClass().getName());
                sb_20.append(" is ");
                // The cache is keyed by the fully qualified class name, the same string appended
                // above. A set of 3 entries ends the message with "is 3". With no entry, null is
                // passed to append(Object) and the message ends with "is null".
                Set set = (Set) _this_20.autoDismissCache.get(activity.getClass().getName());
                sb_20.append(set != null ? Integer.valueOf(set.size()) : null);
                return sb_20.toString();
            }
            case 21: {
                CampaignPayload campaignPayload = (CampaignPayload) payload;
                ViewHandler _this_21 = (ViewHandler) target;
                _this_21.getClass();
                StringBuilder sb_21 = new StringBuilder();
                sb_21.append("InApp_9.3.0_ViewHandler showInApp() : MoEngage activity instance not found. Will not show in-app. Campaign-id: ");
                // Only the campaign ID is logged; a null CampaignPayload throws
                // NullPointerException.
                sb_21.append(campaignPayload.campaignId);
                return sb_21.toString();
            }
            case 22: {
                InAppContainer container = (InAppContainer) payload;
                ContainerCreator _this_22 = (ContainerCreator) target;
                StringBuilder sb_22 = new StringBuilder();
                // There is no null check, but reading tag from a null target throws
                // NullPointerException. Cases 22 to 25 each open with a tag field read from their
                // target.
                sb_22.append(_this_22.tag);
                sb_22.append(" setContainerMargin(): Transformed Margin Spacing : ");
                sb_22.append(container);
                return sb_22.toString();
            }
            case 23: {
                ContainerDimensions containerDimension = (ContainerDimensions) payload;
                NativeViewEngine _this_23 = (NativeViewEngine) target;
                StringBuilder sb_23 = new StringBuilder();
                sb_23.append(_this_23.logTag);
                sb_23.append(" createPrimaryContainer() : Computed Dimension: ");
                sb_23.append(containerDimension);
                return sb_23.toString();
            }
            case 24: {
                ContainerDimensions dimension = (ContainerDimensions) payload;
                NudgeBuilder _this_24 = (NudgeBuilder) target;
                StringBuilder sb_24 = new StringBuilder();
                sb_24.append(_this_24.tag);
                sb_24.append(" getResizeValueAnimator(): target view dimension=");
                sb_24.append(dimension);
                return sb_24.toString();
            }
            case 25: {
                ContainerDimensions targetDims = (ContainerDimensions) payload;
                BitmapLoader _this_25 = (BitmapLoader) target;
                StringBuilder sb_25 = new StringBuilder();
                sb_25.append(_this_25.tag);
                sb_25.append(" loadBitmap() : Image dimensions: ");
                sb_25.append(targetDims);
                return sb_25.toString();
            }
            case 26: {
                String url = (String) payload;
                BitmapCache _this_26 = (BitmapCache) target;
                _this_26.getClass();
                StringBuilder sb_26 = new StringBuilder();
                sb_26.append("PushBase_9.2.2_MemoryCache Saving image in Memory Cache - ");
                // The URL is logged exactly as given; null becomes "null".
                sb_26.append(url);
                return sb_26.toString();
            }
            default: {
                // Index 27 and every unmatched index land here, and the payload must be a String
                // event name.
                String eventName = (String) payload;
                // The whole message comes from PushWorker.onHandleWorkActionLogText; a target of any other type throws
                // ClassCastException before it is called.
                return PushWorker.onHandleWorkActionLogText((PushWorker) target, eventName);
            }
        }
    }
}
