/*
 * Turns an integer kind into one fixed log string, built each time invoke is called rather than
 * when the object is made. Each branch first casts target to the type that kind expects, then
 * inserts payload cast to its own type. If a type does not match, invoke throws
 * ClassCastException; construction does not fail. Kinds 0 through 28 have their own branches.
 * Every other value, negative or larger, falls to the else branch. The only state is the three
 * constructor values, which are read and never changed.
 */
package app.callbacks

import android.app.Activity
import app.attributes.ConditionManager
import app.entities.BatchEntity
import app.entities.DetailEntity
import app.executor.IntegrityTokenListener
import app.executor.SdkTask
import plugin.channel.ChannelPlugin
import functions.Action
import app.plugins.GeofencePlugin
import app.geofence.state.GeofenceAppStateObserver
import app.inapp.actions.SmsAction
import app.inapp.cache.InAppCache
import app.inapp.model.CampaignMeta
import app.nudge.NudgePosition
import app.evaluation.Evaluator
import app.inapp.model.CampaignsResponse
import app.inapp.model.CampaignPayload
import testinapp.TestInAppEventTrackItem as InAppTrackEvent
import testinapp.TestCampaignInfo
import inapp.tracking.TestInAppEventQueue
import inapp.tracking.TestInAppHelper
import app.inapp3.InAppRepository
import app.inapp.DelayedInAppData
import app.inapp4.ActionHandler as InAppActionHandler
import app.inapp4.InAppCampaignManager
import app.inapp4.InAppController
import app.inapp4.TriggerEvaluator
import app.inapp4.ViewHandler
import bridge.InboxBridge as InboxPluginBridge
import app.lifecycle.AppStateChange
import app.logging.messages.LogContext
import app.core.model.DataPoint
import app.lifecycle.ActivityLifeCycleObserver
import io.flutter.plugin.common.MethodCall
import app.dravetor.ActionHandler as PushActionHandler
import app.notification.NotificationPayload
import app.push.model.NotificationAction
import app.session.UserSession
import app.support.ImageUtils
import app.trigger.CampaignEvaluator
import app.trigger.ModuleCacheManager
import triggermodel.CampaignModule
import app.push.PushMessageListener
import kotlin.jvm.internal.Ref
import sync.batch.EventSyncHandler
import sync.batch.SyncHandler
import request.BatchInfo

// Builds a log message: kind selects the message, target is the object that logs and payload the logged value.
class SecondaryLogMessageSupplier(
    val kind: Int,
    val target: Any?,
    val payload: Any?,
) : Action {
    /**
     * The declared type is Any, but every branch yields a String. A new kind needs its own branch
     * before else; otherwise it gets the ViewHandler message.
     */
    override fun invoke(): Any = when (kind) {
        0 -> {
            // The cast result is unused. It only checks that target is a SdkStateObserverRegistry
            // and throws ClassCastException if not. Most branches below follow the same pattern.
            target as SdkStateObserverRegistry
            "Core_StateNotifier onSessionChanged() : session - ${payload as UserSession?}"
        }


        1 -> {
            target as PushActionHandler
            "PushBase_9.2.2_ActionHandler callAction() : Action: ${payload as NotificationAction?}"
        }

        // The tag of target becomes part of the text. payload must be a DetailEntity, so a null
        // payload fails the cast. Its attributes are rendered with ImageUtils.toJsonString.
        2 -> "${(target as LogContext).tag} addEvent() Event \n: ${ImageUtils.toJsonString((payload as DetailEntity).attributes)}"
        // The cast is nullable, so a null payload prints as "null" instead of throwing.
        3 -> "${(target as LogContext).tag} addOrUpdateDeviceAttribute() : ${payload as ConditionManager?}"

        4 -> {
            target as PushMessageListener
            "PushBase_9.2.2_PushMessageListener customizeNotificationBuilder() : NotificationPayload: ${payload as NotificationPayload?}"
        }

        // payload is cast once to BatchEntity. The smart cast then lets payload.reasons be read
        // without a second cast.
        5 -> {
            target as EventSyncHandler
            "Core_ReportsHandler onSyncDataFail() : updating retry count and retry reason for the batch, retry count: ${(payload as BatchEntity).retryCount}, reasons: ${payload.reasons}"
        }
        6 -> {
            target as EventSyncHandler
            "Core_ReportsHandler syncData() : Syncing batch, batchNumber: ${(payload as BatchInfo).batchNumber}"
        }
        7 -> {
            target as SyncHandler
            "Core_SyncHandler scheduleBackgroundSyncIfRequired() : SyncType: ${payload as String?}"
        }

        // The campaigns list is used twice: its size, then the list itself through its toString
        // after a newline.
        8 -> {
            target as InAppRepository
            "InApp_9.3.0_InAppRepository processFailedCampaigns() : processing campaigns server. Size: ${(payload as CampaignsResponse).campaigns.size}, \n" + "campaigns: ${payload.campaigns}"
        }
        // This is the counterpart of kind 13 in LogMessageSupplier, which logs the same submit()
        // call when the job was added.
        9 -> {
            target as IntegrityTokenListener
            "Core_TaskHandlerImpl submit() : Job with tag ${(payload as SdkTask).tag} cannot be added to queue"
        }


        10 -> {
            target as TestInAppEventQueue
            "InApp_9.3.0_TestInAppEventProcessor processTestInAppEvent(): Test InApp Event Successfully Tracked, ${payload as InAppTrackEvent?} "
        }
        // The safe call turns a null TestCampaignInfo into "null" for the campaign id instead of
        // throwing.
        11 -> {
            target as TestInAppHelper
            "InApp_9.3.0_TestInAppHelper syncAndTerminateSession() : Test InApp Session Terminated for ${(payload as TestCampaignInfo?)?.campaignId}"
        }


        12 -> {
            target as CampaignEvaluator
            "TriggerEvaluator_2.1.0_CampaignHandler onEventPerformed() : event = ${payload as DataPoint?}"
        }
        // Ref.BooleanRef is the holder Kotlin uses for a captured mutable Boolean. element is read
        // when invoke runs, so the printed value is the flag at that moment.
        13 -> {
            target as ConditionManager
            "TriggerEvaluator_2.1.0_CampaignPathManager markMatchingSecondaryNodesForEvent() : isNodeMarked = ${(payload as Ref.BooleanRef).element}"
        }
        14 -> {
            target as ModuleCacheManager
            "TriggerEvaluator_2.1.0_ModuleCacheManager removePendingCache() : module = ${payload as CampaignModule?}"
        }


        // Only the simple class name of the Activity is logged, for example MainActivity. A null
        // payload fails the cast.
        15 -> {
            target as ActivityLifeCycleObserver
            "Core_ActivityLifeCycleObserver onActivityDestroyed() : ${(payload as Activity).javaClass.simpleName}"
        }


        16 -> {
            target as ChannelPlugin
            "MoEFlutter_MoEngageFlutterPlugin setAlias() : Argument :${payload as String?}"
        }


        // Only the method name of the MethodCall is logged, not its arguments.
        17 -> {
            target as GeofencePlugin
            "MoEngageGeofencePlugin onMethodCall() : Method: ${(payload as MethodCall).method}"
        }


        18 -> {
            target as InboxPluginBridge
            "MoEngageInboxPlugin getUnClickedCount() : Count: ${payload as String?}"
        }


        19 -> {
            target as GeofenceAppStateObserver
            "Geofence_5.0.2_GeofenceAppStateObserver onStateChange() : ${payload as AppStateChange?}"
        }

        20 -> {
            target as InAppActionHandler
            "InApp_9.3.0_ActionHandler userInputAction() : Not a valid user input action, ${(payload as CampaignPayload).campaignId}"
        }

        21 -> {
            target as InAppActionHandler
            "InApp_9.3.0_ActionHandler smsAction() : Sms Action: ${payload as SmsAction?}"
        }

        // position is read from CampaignMeta. Kind 17 of LogMessageSupplier logs the failing side
        // of the same check.
        22 -> {
            target as Evaluator
            "InApp_9.3.0_Evaluator isCampaignEligibleForDisplay() : Position availability check passed for position: ${(payload as CampaignMeta).position}"
        }

        23 -> {
            target as InAppController
            "InApp_9.3.0_InAppController processPendingNudgeCalls() :  will process for position: ${payload as NudgePosition?}"
        }
        // campaignId is reached through DelayedInAppData.campaign, so payload must be non-null.
        24 -> {
            target as InAppController
            "InApp_9.3.0_InAppController cancelScheduledCampaign(): Will try to cancel delayed in-app task for campaignId: ${(payload as DelayedInAppData).campaign.campaignId}"
        }
        25 -> {
            target as InAppController
            "InApp_9.3.0_InAppController onInAppShown() : ${(payload as CampaignPayload).campaignId}"
        }
        26 -> {
            target as InAppController
            "InApp_9.3.0_InAppController startNewSession(): Starting New TestInApp Session ${payload as TestCampaignInfo?}"
        }

        // Set<*> accepts a set of any element type, and the cast cannot check the elements.
        27 -> {
            target as TriggerEvaluator
            "InApp_9.3.0_TriggeredInAppHandler getTriggerCampaignsForCampaignIDs() : ${payload as Set<*>?}"
        }

        28 -> {
            target as InAppCampaignManager
            "InApp_9.3.0_ViewBuilder getPayloadForCampaigns() : Campaign Payload: ${payload as CampaignsResponse?}"
        }


        else -> {
            // This branch handles kind 29 and every other value not matched above, including
            // negative ones.
            target as ViewHandler
            "InApp_9.3.0_ViewHandler dismissInApp() : ${payload as InAppCache?}"
        }
    }
}
