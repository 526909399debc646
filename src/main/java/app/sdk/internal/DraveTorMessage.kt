/*
 * Provides one callable whose result is picked by an integer code, mostly a fixed or
 * target-derived log text that is built only when invoke runs. A caller passes the object the text
 * is about as target, together with the code. invoke switches on the code, casts target to the
 * class that code expects, and returns the value as whatever type the caller declared.
 */
package app.sdk.internal

import android.content.Context
import app.push.SdkActivity
import app.geofence.GeoFenceBroadcastReceiver
import app.push.PushClickDialogTracker
import app.trigger.CampaignEvaluationWorker
import app.inapp.widgets.BitmapLoader
import app.inapp.view.InAppView
import app.inapp.media.VideoNudgeBuilder
import app.inapp.model.CampaignPayload
import app.support.ImageUtils
import app.inapp.view.NativeViewEngine

/**
 * One lambda class shared by many call sites; [type] selects the body. Most bodies build
 * log messages, a few return other values, hence the generic result.
 */
class DraveTorMessage<T>(val target: Any, val type: Int) :
    () -> T {

    /**
     * The cast to T is unchecked because of type erasure. A caller whose T does not match the
     * chosen branch's value gets a ClassCastException where it uses the result, not here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T {
        // Each code that reads members of target casts it to one specific class, and any other
        // object throws ClassCastException on invoke. Any code outside 0 to 28 falls to the last
        // branch, which requires a BitmapLoader.
        return when (type) {
            0 -> "Core_UserDeletionHandler clearData(): "
            1 -> "InApp_9.3.0_AppOpenHandler clearHtmlAssetsCache() : clearing html assets"
            2 -> "InApp_9.3.0_ShowTestInApp displayTestInAppIfPossible() : Cannot show in-app " +
                    "in the current orientation."
            3 -> "InApp_9.3.0_TestInAppEventProcessor processTestInAppEvent(): " +
                    "Session Termination in Progress, Adding Event to Cache"
            4 -> "${(target as InAppView).tag} onMediaPlayerReady(): currentPosition: " +
                    "${target.currentPosition}"
            5 -> "TriggerEvaluator_2.1.0_Evaluator evaluateCampaign(): campaign expired"
            6 -> "Core_EnvironmentHandler setupEnvironment() : "
            7 -> "Core_ActivityLifeCycleObserver onActivityStopped() : "
            8 -> "Core_ActivityLifecycleHandler processActivityStart() : "
            9 -> "Core_ApplicationLifecycleObserver onDestroy() : "
            // Codes 10, 13, 14 and 27 hand off to another class instead of building text here, so
            // those calls decide what is returned.
            10 -> SdkActivity.onStopLogText(target as SdkActivity)
            11 -> "TriggerEvaluator_2.1.0_LocalRepositoryImpl getAllCampaignIdsForModule() : "
            12 -> "${(target as CampaignEvaluationWorker).tag} doWork() : Cannot evaluate, " +
                    "instance id not found, aborting"
            13 -> GeoFenceBroadcastReceiver.b(target as GeoFenceBroadcastReceiver)
            // Here target must be a Context, and the result is whatever hasPermission returns for
            // the background-location permission.
            14 -> ImageUtils.hasPermission(
                target as Context,
                "android.permission.ACCESS_BACKGROUND_LOCATION"
            )
            15 -> "InApp_9.3.0_ConfigurationChangeHandler " +
                    "updateActivityData() : exception encountered, resetting data"
            16 -> "InApp_9.3.0_MetaSyncManager syncMeta(): Sync already in progress, adding" +
                    " to pendingImmediateSyncs"
            // Codes 17 and 22 use target only through its string form, so any object is accepted.
            17 -> "InApp_9.3.0_Utils onSelfHandledAvailable() : Notifying listener, data: $target"
            18 -> "InApp_9.3.0_ViewBuilder showTriggeredInApp() : Event can't be" +
                    " null for triggered InApp."
            19 -> "showDelayInApp(): Module disabled. Cannot show campaign: " +
                    "${(target as CampaignPayload).campaignId}."
            20 -> "InApp_9.3.0_ViewHandler removeViewFromHierarchy() : "
            21 -> "${(target as NativeViewEngine).logTag} alignCloseButton() : alignment completed."
            22 -> "InApp_9.3.0_ViewEngineUtils getLayoutGravityFromPositionForHtmlNudge(): " +
                    "will try to provide gravity for position: $target"
            23 -> "InApp_9.3.0_WidgetBuilder onFocusChange() :"
            24 -> "Core_ActionNotifier onUserAttributeTracked() : "
            25 -> "InApp_9.3.0_NudgeBuilder setPrimaryContainerDimensions() : will set primary" +
                    " container dimensions for nudges."

            26 -> "${(target as VideoNudgeBuilder).tag} createView(): setOnCompletion(): "
            27 -> PushClickDialogTracker.clickFailedLogText(target as PushClickDialogTracker)
            28 -> "Core_StateNotifier () : "
            else -> "${(target as BitmapLoader).tag} loadGif() : will load gif in ImageView."
        } as T
    }
}
