/*
 * Returns, on each call, a value chosen by the code given at construction. Most codes, including
 * any code that reaches the fallback branch, produce a log string that joins a fixed prefix with
 * receiver or extra. Code 26 instead changes a View and returns Unit. Nothing is built until
 * invoke runs, so string formatting and the casts some codes apply to receiver or extra happen at
 * log time. A value of the wrong type therefore throws ClassCastException there, not at
 * construction. Most codes ignore receiver; only 6, 10, 24, 26, 28 and the fallback read it.
 */
package app.callbacks

import android.app.Activity
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import app.inapp.model.CampaignMeta
import app.inapp.media.NudgeBuilder
import app.inapp.media.VideoNudgeBuilder
import app.inapp.model.CampaignPayload
import app.campaign.data.CampaignData
import app.inapp.selfhandled.SelfHandledCampaignData
import app.lifecycle.LifecycleLogMessageSupplier
import app.logger.Logger2 as Logger
import app.executor.SdkTask
import app.testinapp.TestInAppBatch
import app.views.ViewLogMessageSupplier
import kotlin.jvm.internal.Ref

/**
 * Lazily builds a log message from [receiver] and [extra]; code 26 instead moves the screen reader focus to a view.
 */
internal class LogMessageSupplierWithValue(
        private val code: Int,
        private val receiver: Any,
        private val extra: Any
    ) : () -> Any {
        /**
         * Any code without its own branch, such as 29 or -1, reaches the final else, which
         * requires receiver to be a VideoNudgeBuilder.
         */
        override fun invoke(): Any = when (code) {
            0 -> "Core_StateNotifier notifyObservers() : Notifying observers - $extra"
            1 -> "PushBase_9.2.2_ActionHandler navigationAction() : Navigation action $extra"
            2 -> "PushBase_9.2.2_RedirectionHandler handleNonDefaultClickAction() : Uri: $extra"
            3 ->
                "InApp_9.3.0_HtmlJavaScriptInterface setGender() : gender: $extra"
            4 ->
                "Core_BatchHelper getBatchData() : encoded batch: $extra"
            5 -> "InApp_9.3.0_InAppFileManager deleteHtmlAssetsForCampaignIds() : campaignId:$extra"
            6 -> "InApp_9.3.0_InAppGlobalCache addLastShownNudge() : Added Last Shown Nudge to cache, Activity: $receiver " +
                ", Nudge: $extra"
            7 -> "InApp_9.3.0_InAppRepository processCampaignsFailure() : will bulk log. Error: $extra"
            8 -> "Core_CrashExceptionHandler uncaughtException(): ${(extra as Thread).name}"
            9 ->
                "Core_TaskHandlerImpl execute() : Job with tag ${(extra as SdkTask).tag} added to queue"
            10 -> {
                "InApp_9.3.0_TestInAppEventHelper trackDeliveryFunnelEventWithHighPriorityCampaigns():" +
                    " Track Delivery Funnel Event for CampaignId:$receiver, Reason: PRT_HIGH_PRT_CMP_AVL," +
                    " highPriorityCampaignIds: $extra"
            }

            11 -> "InApp_9.3.0_TestInAppHelper syncData() : Syncing batch, batch-id: ${(extra as TestInAppBatch).batchId}"
            12 -> "TriggerEvaluator_2.1.0_CampaignPathManager buildTriggerCondition() : paths = $extra"
            13 -> "Core_ActivityLifeCycleObserver onActivityStopped() : " +
                (extra as Activity).javaClass.simpleName
            14 -> "Core_GlobalActivityLifecycleObserver onActivitySaveInstanceState(): " +
                (extra as Activity).javaClass.simpleName
            15 -> "TriggerEvaluator_2.1.0_LocalRepositoryImpl saveCampaignForModule() : $extra"
            16 -> "MoEFlutter_EventEmitterImpl emit() : event: $extra"
            // extra is a mutable Ref.ObjectRef, so the message shows whatever element holds when
            // invoke runs, not what it held when the supplier was created.
            17 -> "Geofence_5.0.2_GeofenceController onAppOpen() : Location: ${(extra as Ref.ObjectRef<*>).element}"
            18 -> "InApp_9.3.0_ActionHandler copyAction() : $extra"
            19 -> "InApp_9.3.0_Evaluator isCampaignEligibleForDisplay() : " +
                "Cannot show campaign: ${(extra as CampaignMeta).campaignId} reason: Max nudges display limit has reached."

            20 -> "InApp_9.3.0_InAppController scheduleInApp(): Unable to schedule an in-app campaign for campaignId: ${(extra as CampaignPayload).campaignId}"
            21 -> "InApp_9.3.0_InAppController syncInAppMeta() : User State Data: $extra"
            // Two casts happen here, extra to SelfHandledCampaignData and then its campaignData to
            // CampaignData, and either one can throw.
            22 -> "InApp_9.3.0_InAppController selfHandledShown() : Campaign: ${((extra as SelfHandledCampaignData).campaignData as CampaignData).campaignId}"
            23 -> "InApp_9.3.0_InAppController showNudgeIfPossible() : Position: $extra"
            // The roles swap here: receiver is the position and extra the activity, unlike code 6,
            // where receiver is the activity.
            24 ->
                "InApp_9.3.0_InAppModuleManager updateVisibleNudgePosition(): position: $receiver activity: $extra"

            25 -> "InApp_9.3.0_TriggeredInAppHandler getTriggerCampaignsForCampaignIdsInSortedOrder() : $extra"

            26 -> {
                // Logs through a lifecycle supplier built from extra before touching the view, so
                // extra need not be a View.
                Logger.print(message = LifecycleLogMessageSupplier(extra, 12))
                val view = receiver as View
                // The view is made screen-reader focusable and important for accessibility before
                // the focus action below is performed on it.
                view.isScreenReaderFocusable = true
                view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                Logger.print(message = ViewLogMessageSupplier(view, 10))
                // Requests accessibility focus with no argument bundle, then announces the view
                // through a TYPE_VIEW_SELECTED event.
                view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
                // Unit is the result for this code, so a caller expecting a String gets Unit
                // instead.
                Unit
            }

            27 -> "InApp_9.3.0_ViewHandler removeAutoDismissRunnable() : " +
                "Campaign-id:$extra"

            // receiver must be a NudgeBuilder, and its tag starts the message.
            28 -> "${(receiver as NudgeBuilder).tag} getResizeValueAnimator(): " +
                "minimised video dimension=$extra"

            else -> "${(receiver as VideoNudgeBuilder).videoTag} createView(): " +
                "final computed dimension: $extra"
        }
    }
