/*
 * Builds a log message on demand for many different components, so the string is only assembled
 * when something calls invoke. The caseId given at construction picks one fixed message template,
 * and argument supplies the value placed in it. Most branches just interpolate argument, while
 * some first cast argument or receiver to a specific type and read one of its fields. The caseId,
 * receiver and argument must therefore agree, because the casts are checked only when invoke runs.
 */
package app.dravetor

import Ha.j_2
import android.app.Activity
import app.database.SqliteUpgradeHelper
import app.inapp.view.ContainerCreator
import app.inapp.model.CampaignMeta
import functions.Action
import kotlin.jvm.internal.Ref.IntRef
import app.model.ContainerDimensions
import app.core.model.DataPoint
import app.inapp.model.CampaignPayload
import triggermodel.Campaign

/**
 * Builds a log message only when it is requested; [caseId] selects the message,
 * [receiver] is the logging component and [argument] the value to report.
 */
class DraveTorMessage(
    @JvmField val caseId: Int,
    @JvmField val receiver: Any?,
    @JvmField val argument: Any?
) : Action {
  /**
   * Each call builds a new string from the current state of receiver and argument. In every branch
   * that casts, a null or mismatched value makes the cast throw instead of returning a message.
   */
  override fun invoke(): Any? = when (caseId) {
    // A plain $argument uses the argument's toString, and a null argument prints as "null".
    0 -> "PushBase_9.2.2_RedirectionHandler handleNonDefaultClickAction() : Action $argument"
    1 -> "Core_DeviceAddHandler processPendingRequestIfRequired() : $argument"
    // Here argument must be a DataPoint, and only its eventName appears in the message.
    2 -> "Core_EventHandler flushIfRequired() : flushing data, event: ${(argument as DataPoint).eventName}"
    // The IntRef is read when invoke runs, so the message shows the element value at that moment
    // rather than at construction.
    3 -> "${(receiver as SqliteUpgradeHelper).LOG_TAG} onUpgrade() : upgrading to ${(argument as IntRef).element}"
    4 -> "Core_UserAttributeHandler getEventForCustomAttribute() : $argument"
    5 -> "InApp_9.3.0_InAppRepository updateCampaignStateForControlGroup() : Updating campaign state for id: $argument"
    // The embedded newline puts the argument on its own line after the label.
    6 -> "InApp_9.3.0_LocalRepositoryImpl addTestInAppEvent() : TestInAppEvent \n: $argument"
    7 -> "InApp_9.3.0_TestInAppEventProcessor processTestInAppEvent(): Trying to Track Test InApp Event: $argument"
    8 -> "TriggerEvaluator_2.1.0_CampaignHandler processEventForSecondaryCondition() : campaignId = $argument"
    // Here argument must be a Campaign, and only its id is logged.
    9 -> "TriggerEvaluator_2.1.0_CampaignHandler deleteCampaignPath() : ${(argument as Campaign).id} deleting data's"
    10 -> "TriggerEvaluator_2.1.0_CampaignHandler onEventPerformed() : Trigger Evaluation failed evaluated campaign - $argument"
    11 -> "TriggerEvaluator_2.1.0_CampaignHandler evaluatePendingEventsAndCampaigns() : processing $argument"
    12 -> "TriggerEvaluator_2.1.0_CampaignModuleCache addCacheForCampaignPath() : ${(argument as Campaign).id}"
    13 -> "TriggerEvaluator_2.1.0_CampaignPathManager markMatchingPrimaryNodesForEvent() : event = $argument"
    14 -> "TriggerEvaluator_2.1.0_CampaignPathManager doesPathExistForCampaign() : triggerPoint = $argument"
    15 -> "TriggerEvaluator_2.1.0_ModuleCacheManager getCampaignPath() : module = $argument"
    // Only the simple class name of the runtime Activity is logged, for example "MainActivity".
    16 -> "Core_ActivityLifeCycleObserver onActivityCreated() : ${(argument as Activity).javaClass.simpleName}"
    17 -> "Core_GlobalActivityLifecycleObserver onActivityCreated(): ${(argument as Activity).javaClass.simpleName}"
    18 -> "TriggerEvaluator_2.1.0_LocalRepositoryImpl deleteAllCampaignsForModule() : $argument"
    19 -> "MoEFlutter_EventEmitterImpl emitPushEvent() : pushEvent: $argument"
    20 -> "MoEFlutter_MoEngageFlutterPlugin passPushPayload() : Arguments: $argument"
    21 -> "MoEFlutter_MoEngageFlutterPlugin updatePushPermissionRequestCount() : Arguments: ${(argument as j_2).b}"
    22 -> "InApp_9.3.0_ActionHandler copyAction() : Not a valid copy action, $argument"
    23 -> "InApp_9.3.0_Evaluator isCampaignEligibleForDisplay() : Cannot show campaign: ${(argument as CampaignMeta).campaignId} reason: minimum delay between same campaign"
    24 -> "InApp_9.3.0_Evaluator canShowInAppOnActivity() : InApp blocked on screen: $argument"
    25 -> "InApp_9.3.0_InAppController scheduleInApp(): Add campaignId: ${(argument as CampaignPayload).campaignId} to scheduled in-app cache"
    26 -> "InApp_9.3.0_PushToInAppHandler shownInApp() : $argument"
    27 -> "InApp_9.3.0_TriggeredInAppHandler getTriggerCampaignsForCampaignIDs() : adding $argument to list"
    28 -> "InApp_9.3.0_ViewHandler dismissOnConfigurationChange() : $argument"
    else -> {
      // Any caseId not listed above lands here, for example 29 or -1, so receiver must be a
      // ContainerCreator.
      val tag = (receiver as ContainerCreator).LOG_TAG
      // The height and width of these ContainerDimensions are both written into the message.
      val dimensions = argument as ContainerDimensions
      "$tag createPrimaryContainer(): Height: ${dimensions.height} - Width: ${dimensions.width}"
    }
  }
}
