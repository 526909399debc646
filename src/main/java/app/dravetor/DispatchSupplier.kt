/*
 * Produces log text keyed by `type`, building it only when invoke runs, so mutable wrappers such
 * as Ref.BooleanRef show their state at that moment. Branch 23 is the one exception: it hands a
 * campaign to a listener and returns Unit, so invoking that code causes a side effect instead of
 * producing a message. Each branch casts what it reads, so every code must come with the object
 * type it expects.
 */
package app.dravetor

import android.app.Activity
import app.callbacks2.PayloadListener
import app.campaign.data.InAppCampaign
import app.core.model.DataPoint
import app.campaign.CampaignData
import app.inapp.model.CampaignPayload
import app.inapp.meta.InAppSyncMeta
import app.inapp.style.ImageStyle
import app.inapp.widgets.BitmapLoader
import app.inapp.widgets.TextWidget
import io.flutter.plugin.common.MethodCall
import app.notification.NotificationPayload
import app.sync.batch.BatchEvent
import kotlin.jvm.internal.Ref

/**
 * Only branches 23, 26, 27 and 28 read `target`; every other branch uses `arg` alone.
 */
class DispatchSupplier(
    @field:JvmField
    val type: Int, @field:JvmField
    val target: Any, @field:JvmField
    val arg: Any?
) : Function0<Any?> {

    /**
     * The text is built only when this is invoked, not when the supplier is created. Any `type`
     * outside 0–28, including a negative one, falls to the last branch, which needs a
     * NotificationPayload as `arg`.
     */
    override fun invoke(): Any? = when (type) {
        0 -> "PushBase_9.2.2_ActionHandler snoozeAction() : Action: $arg"
        1 -> "InApp_9.3.0_HtmlJavaScriptInterface openRichLanding() : url: $arg is invalid. Not processing."
        2 -> "Core_DataTrackingHandler trackWhitelistedEventIfRequired() : Cannot track event $arg, not whitelisted."
        3 -> "Core_EventHandler trackEvent() : Cannot track event ${(arg as DataPoint).name}"
        4 -> "Core_BatchHelper createBatchesForDataPoints() : dropping event ${(arg as BatchEvent).name} due of size limitation"
        5 -> "Core_UserIdentityHandler updateIdentifier() : stored identifiers:$arg"
        6 -> "InApp_9.3.0_InAppAppStateObserver onStateChange() : $arg"
        7 -> "InApp_9.3.0_InAppRepository fetchInAppCampaignMeta() : Sync Interval ${(arg as InAppSyncMeta).interval}"
        8 -> "InApp_9.3.0_LocalRepositoryImpl Store TestInAppMeta to Preference $arg"
        9 -> "InApp_9.3.0_LocalRepositoryImpl writeBatch() : TestInAppEvent \n:$arg"
        10 -> "InApp_9.3.0_ApiManager appendDeviceTypeIfRequired(): Appending Device Type - $arg to the request"
        // contentToString prints the array's elements, so arrayOf("A", "B") is logged as [A, B]
        // instead of the array's identity.
        11 -> "Core_CoreUtility verifyClassOnPath() : One of the ${(arg as Array<String>).contentToString()} not found."
        // The element is read from the captured Boolean box at invoke time, so it shows the last
        // value assigned before the message is built.
        12 -> "TriggerEvaluator_2.1.0_CampaignPathManager markMatchingPrimaryNodesForEvent() : isNodeMarked = ${(arg as Ref.BooleanRef).element}"
        13 -> "TriggerEvaluator_2.1.0_CampaignPathManager resetNonMatchingPrimaryEvent() : event = $arg"
        14 -> "TriggerEvaluator_2.1.0_ModuleCacheManager updateEvaluationPathAvailableStatus() : module = $arg, isPathAvailable = true"
        // simpleName gives only the class name without its package, such as MainActivity.
        15 -> "Core_ActivityLifeCycleObserver onActivityStarted() : ${(arg as Activity).javaClass.simpleName}"
        16 -> "Core_GlobalActivityLifecycleObserver onActivityStarted(): ${(arg as Activity).javaClass.simpleName}"
        17 -> "TriggerEvaluator_2.1.0_LocalRepositoryImpl isCampaignPathExist() : path for $arg exists"
        // arguments holds whatever the Flutter method call carried, and it is printed through its
        // toString.
        18 -> "MoEFlutter_MoEngageFlutterPlugin deleteUser() : Arguments: ${(arg as MethodCall).arguments}"
        19 -> "InApp_9.3.0_ActionHandler navigateAction() : Not a navigation action, ${(arg as CampaignPayload).campaignId}"
        // The campaign id is read from the meta object, not from CampaignData itself.
        20 -> "InApp_9.3.0_Evaluator getAllEligibleCampaignsFromList() : Suitable campaign found: ${(arg as CampaignData).meta.campaignId}"
        21 -> "InApp_9.3.0_InAppController terminateAndStartNewSessionIfRequired(): Terminating Existing Session and Starting New TestInApp Session : $arg"
        22 -> "InApp_9.3.0_PushToInAppHandler showTestInApp(): Trying to Show TestInApp : $arg"
        23 -> {
            (target as PayloadListener).onPayload(arg as InAppCampaign)
            Unit
        }

        24 -> "InApp_9.3.0_ViewHandler removeAutoDismissRunnable() : filtered cache $arg"
        25 -> "InApp_9.3.0_NudgeBuilder setPrimaryContainerDimensions() : fullScreen dimension: $arg"

        // After the first cast, arg is smart-cast to ImageStyle, so arg.height needs no second
        // cast. toInt() turns each size into a whole number before printing, so 120.7 prints as
        // 120.
        26 -> "${(target as BitmapLoader).logTag} loadGif() : Real dimensions: ViewDimension(width:${(arg as ImageStyle).width.toInt()}, height: ${arg.height.toInt()}"
        27 -> "${(target as BitmapLoader).logTag} loadBitmap() : Final dimensions: $arg"
        28 -> "${(target as TextWidget).logTag} create() : Will create text widget: $arg"
        else -> "PushBase_9.2.2_ConditionValidator hasMinimumDisplayCriteriaMet() : Validating minimum display criteria, campaign-id: ${(arg as NotificationPayload).campaignId}"
    }
}
