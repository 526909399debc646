package app.dravetor

import android.app.Activity
import app.database.SqliteUpgradeHelper
import app.push.PushUtils
import functions.Action
import app.campaign.CampaignData
import app.inapp.model.CampaignMeta
import io.flutter.plugin.common.MethodCall
import app.core.model.DataPoint
import app.inapp.cache.InAppCache
import app.inapp4.AutoDismissTask
import app.inapp.model.CampaignPayload
import kotlin.jvm.internal.Ref.ObjectRef
import app.notification.NotificationPayload
import app.files.ImageDiskCache

/** Builds a log message on demand: [type] selects the message, [obj1] and [obj2] are the values it reads. */
class DraveTorMessageFirst(
    val type: Int,
    val obj1: Any?,
    val obj2: Any?
) : Action {
    /**
     * The message is built only when this runs, so the casts are checked here and not at
     * construction. A value of the wrong type throws ClassCastException when the log line is
     * rendered. Any type outside 0 to 28, negatives included, takes the last branch, which needs
     * an AutoDismissTask in obj2.
     */
    override fun invoke(): String = when (type) {
        // Plain interpolation: a null obj2 is written as the text "null" instead of failing.
        0 -> "PushBase_9.2.2_ActionHandler shareAction() : Action: $obj2"
        // Needs obj1 as a ClickHandler and obj2 as a NotificationPayload. The
        // persistence check runs again every time the message is built.
        1 -> "PushBase_9.2.2_ClickHandler dismissNotificationAfterClick() : is persistent notification? ${
            PushUtils.isPersistentNotification(
                obj2 as NotificationPayload,(obj1 as ClickHandler).sdkInstance
            )}"
        2 -> "Core_AnalyticsHandler onEventTracked() : Will update last interaction time if required. Datapoint: ${(obj2 as DataPoint).json}"
        3 -> "Core_EventHandler shouldTrackEvent(): $obj2 is not whitelisted in gdpr"
        4 -> "PushBase_9.2.2_PushMessageListener handleCustomAction() : Custom action callback. Payload: $obj2"
        5 -> "Core_ReportsHandler addRetryReason() : retryReason: $obj2"
        6 -> "Core_SyncHandler scheduleAppCloseSync() : Sync Type - $obj2"
        // The prefix is read from obj1, which must be an ImageDiskCache. obj2 is only interpolated
        // and may be null.
        7 -> "${(obj1 as ImageDiskCache).tag} createBaseFolderIfRequired() : Creating base folder $obj2"
        8 -> "Core_MigrationHandler getCurrentSharedPreference(): currentState = $obj2"
        9 -> "${(obj1 as SqliteUpgradeHelper).tag} copyUniqueIdToPreference() : $obj2"
        10 -> "TriggerEvaluator_2.1.0_CampaignModuleCache removeCampaignFromCache() : $obj2"
        11 -> "TriggerEvaluator_2.1.0_CampaignPathManager markMatchingSecondaryNodesForEvent() : event = $obj2"
        12 -> "TriggerEvaluator_2.1.0_CampaignPathManager buildSecondaryTriggeredPath() : path built ${(obj2 as ObjectRef<*>).element}"
        13 -> "TriggerEvaluator_2.1.0_ModuleCacheManager deleteCache() : module = $obj2"
        // Cases 14 to 16 need an Activity in obj2. Cases 14 and 16 log the simple class name, and
        // case 15 logs the fully qualified one.
        14 -> "Core_ActivityLifeCycleObserver onActivityPaused() : ${(obj2 as Activity).javaClass.simpleName}"
        15 -> "Core_ActivityLifecycleHandler onStart() :  Activity Start: ${(obj2 as Activity).javaClass.name}"
        16 -> "Core_GlobalActivityLifecycleObserver onActivityDestroyed(): ${(obj2 as Activity).javaClass.simpleName}"
        17 -> "TriggerEvaluator_2.1.0_TriggerEvaluatorRepository saveCampaignForModule() : pathInfo = $obj2"
        18 -> "MoEFlutter_MoEngageFlutterPlugin optOutTracking() : Arguments: $obj2"
        19 -> "MoEFlutter_MoEngageFlutterPlugin identifyUser() : Arguments: $obj2"
        20 -> "MoEngageInboxPlugin onMethodCall() : Method: ${(obj2 as MethodCall).method}"
        21 -> "InApp_9.3.0_ActionHandler conditionAction() : Given view is not a rating widget, ${(obj2 as CampaignPayload).campaignId}"
        22 -> "InApp_9.3.0_Evaluator isCampaignEligibleForDisplay() : Cannot show campaign: ${(obj2 as CampaignMeta).campaignId} reason: global delay failure"
        23 -> "InApp_9.3.0_InAppController updateInAppContext() : $obj2"
        24 -> "InApp_9.3.0_InAppController removeContextBasedInAppsIfRequired() : " +
            "removing ${(obj2 as InAppCache).nudge}"
        25 -> "InApp_9.3.0_TriggeredInAppHandler onCampaignEvaluationSuccess() : $obj2"
        26 -> "InApp_9.3.0_TriggeredInAppHandler getTriggerCampaignsForCampaignIDs() : $obj2 not found"
        // obj2 is cast to CampaignData twice, once to read the campaign id and once to read the
        // position from info.
        27 -> "InApp_9.3.0_ViewBuilder filterNudges() :  " +
                "${(obj2 as CampaignData).info.campaignId}: position: ${(obj2 as CampaignData).info.position} "
        28 -> "InApp_9.3.0_ViewHandler showInApp() : Will try to show in-app. Campaign id: ${(obj2 as CampaignPayload).campaignId}"
        else -> "InApp_9.3.0_ViewHandler removeAutoDismissRunnable() : removing callback for ${(obj2 as AutoDismissTask).payload.campaignId}"
    }
}
