/*
 * Produces log values for many components from one object and a kind code. invoke switches on the
 * kind, casts the value to the type that branch expects, and returns a fixed text, a text built
 * from the value, or, for kind 1, a list of labelled encoded values. Kinds 0 to 26 have branches,
 * and any other value treats the object as a PayloadParser. Because the value is typed Object, a
 * mismatched pairing fails with ClassCastException only when invoke runs.
 */
package app.trigger;

import app.push.SdkActivity;
import app.push.PushTracker;

import text.LogStringFormatter;

import app.inapp.view.ContainerCreator;
import app.inapp.view.HtmlInAppViewEngine;
import app.inapp.view.NativeViewEngine;
import app.inapp.media.VideoNudgeBuilder;
import app.inapp.widgets.BitmapLoader;
import app.inapp4.ActionHandler;
import app.inapp4.ConfigurationChangeHandler;
import app.inapp4.InAppSyncHandler;
import app.inapp4.PushInAppHandler;
import app.support.ImageUtils;
import app.bootstrap.AppLifecycleObserver;
import app.notification.NotificationPayload;
import app.push.NotificationBuildContext;
import app.push.PushHandler;

import app.lifecycle.ApplicationLifecycleHandler;
import app.lifecycle.ApplicationLifecycleObserver;
import app.lifecycle.GlobalLifecycleHandler;

import kotlin.collections.CollectionsKt;

import app.logger.SdkLogUtil;

import app.model.CustomAttribute;
import app.model.ModuleInfo;

import app.inapp.cache.InAppCache;

import app.flutter.EventEmitter;

import functions.Action;

import app.geofence.GeofenceController;

import kotlin.Pair;

import kotlinx.serialization.builtins.BuiltinSerializersKt;

import app.inapp.actions.ActionData;

import app.evaluation.Evaluator;

import helpers.PushHelper;

import app.parser.PayloadParser;

public final class MultiTypeLogSupplier implements Action {
    public final int kind;
    public final Object value;

    public MultiTypeLogSupplier(Object value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * Fixes kind at 9 and stores the InAppCache, which is the type the orientation branch casts
     * to.
     */
    public MultiTypeLogSupplier(ConfigurationChangeHandler configurationChangeHandler, InAppCache inAppCache) {
        this.kind = 9;
        this.value = inAppCache;
    }

    @Override
    public final Object invoke() {
        // Most branches only dereference the cast value and return a fixed text, but the cast
        // still throws ClassCastException on a value of another type.
        switch (this.kind) {
            case 0:
                ((ModuleCacheManager) this.value).getClass();
                return "TriggerEvaluator_2.1.0_ModuleCacheManager getPendingEvents() :";
            case 1:
                // Returns a list of two Pairs instead of a message, in fixed order with InitConfig
                // first. InitConfig holds the handler's sdkInstance config encoded with the
                // AppLifecycleObserver serializer. IntegratedModules holds the ImageUtils module
                // list encoded as a list of ModuleInfo.
                Pair[] entries = new Pair[2];
                entries[0] = new Pair("InitConfig", SdkLogUtil.encode(AppLifecycleObserver.Companion.serializer(), ((ApplicationLifecycleHandler) this.value).sdkInstance.config));
                entries[1] = new Pair("IntegratedModules", SdkLogUtil.encode(BuiltinSerializersKt.ListSerializer(ModuleInfo.Companion.serializer()), ImageUtils.integratedModules()));
                return CollectionsKt.listOf(entries);
            case 2:
                ((ApplicationLifecycleObserver) this.value).getClass();
                return "Core_ApplicationLifecycleObserver onStop() : ";
            case 3:
                ((GlobalLifecycleHandler) this.value).getClass();
                return "Core_GlobalApplicationLifecycleHandler onCreate() : ";
            case 4:
                // The text comes from SdkActivity.onStartLogText; the PushTracker branch likewise
                // delegates, to PushTracker.onCreateLogText.
                return SdkActivity.onStartLogText((SdkActivity) this.value);
            case 5:
                ((EventEmitter) this.value).getClass();
                return "MoEFlutter_EventEmitterImpl emitInAppSelfHandledEvent() : ";
            case 6:
                ((GeofenceController) this.value).getClass();
                return "Geofence_5.0.2_GeofenceController onStartGeofenceMonitoring() : ";
            case 7:
                ((Evaluator) this.value).getClass();
                return "Geofence_5.0.2_ResponseParser parseHitResponse() : ";
            case 8:
                ((ActionHandler) this.value).getClass();
                return "InApp_9.3.0_ActionHandler navigateAction() : Navigation handled by client.";
            case 9:
                // LogStringFormatter.join places the cache's orientation between the fixed prefix
                // and the not-supported suffix.
                return LogStringFormatter.join(new StringBuilder("InApp_9.3.0_ConfigurationChangeHandler showInAppOnConfigurationChange() : "), ((InAppCache) this.value).orientation, " is not supported in current orientation.");
            case 10:
                ((Evaluator) this.value).getClass();
                return "InApp_9.3.0_Evaluator isCampaignEligibleForDisplay(): Max count check passed.";
            case 11:
                ((InAppSyncHandler) this.value).getClass();
                return "InApp_9.3.0_MetaSyncManager syncMeta() : will try syncing meta";
            case 12:
                ((PushInAppHandler) this.value).getClass();
                return "InApp_9.3.0_PushToInAppHandler getTestInAppDataFromPushPayload() : New TestInApp Meta";
            case 13:
                // This is the only branch with no cast, so any value, null included, is accepted
                // and rendered through string concatenation.
                return "InApp_9.3.0_Utils onSelfHandledCampaignsAvailable() : Payload: " + this.value;
            case 14:
                return LogStringFormatter.join(new StringBuilder(), ((HtmlInAppViewEngine) this.value).tag, " handleBackPress() : ");
            case 15:
                ContainerCreator containerCreator = (ContainerCreator) this.value;
                // Logs the creator's tag first, then its viewCreationMeta through toString.
                return containerCreator.tag + " transformMarginForInAppPosition() : widgetBuilderMeta.viewCreationMeta: " + containerCreator.viewCreationMeta;
            case 16:
                return LogStringFormatter.join(new StringBuilder(), ((NativeViewEngine) this.value).logTag, " setPrimaryContainerDimensions() : completed");
            case 17:
                // The casts here and in the next branch only feed the concatenation, yet a value
                // of another type still throws ClassCastException.
                return "InApp_9.3.0_ViewEngineUtils onClick() : Will execute actionType: " + (ActionData) this.value;
            case 18:
                return "Core_Notifier onUserAttributeTracked() : " + (CustomAttribute) this.value;
            case 19:
                ((PushHelper) this.value).getClass();
                return "PushBase_9.2.2_MoEPushHelper isFromMoEngagePlatform() : ";
            case 20:
                VideoNudgeBuilder videoNudgeBuilder = (VideoNudgeBuilder) this.value;
                // Prints the builder's videoTag, then the widget it created.
                return videoNudgeBuilder.videoTag + " createView() : created widget: " + videoNudgeBuilder.inAppWidget;
            case 21:
                return PushTracker.onCreateLogText((PushTracker) this.value);
            case 22:
                // The loader's url leads the message, followed by the completion suffix.
                return LogStringFormatter.join(new StringBuilder(), ((BitmapLoader) this.value).url, " loadGif() : completed");
            case 23:
                ((NotificationPayload) this.value).getClass();
                return "PushBase_9.2.2_BigPictureNotificationBuilder applyAnimatedImageStyle(): Animated Image URL is null or blank.";
            case 24:
                ((PushHandler) this.value).getClass();
                return "PushBase_9.2.2_ConditionValidator hasMinimumDisplayCriteriaMet() : required meta to display push is missing";
            case 25:
                ((NotificationBuildContext) this.value).getClass();
                return "PushBase_9.2.2_NotificationBuilder applyBigTextStyle() : Applying Big Text Style for the notification";
            case 26:
                ((app.push.PushPayloadHelper) this.value).getClass();
                return "PushBase_9.2.2_PushHelper handlePushPayload(): ";
            // Every kind above 26 or below 0 lands here and casts the value to PayloadParser.
            default:
                ((PayloadParser) this.value).getClass();
                return "PushBase_9.2.2_PushProcessor logNotificationClicked() : SDK Disabled.";
        }
    }
}
