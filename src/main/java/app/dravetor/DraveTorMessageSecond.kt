/*
 * Turns an integer selector into a log message string, and builds it only when invoke runs. The
 * type field picks one branch of a when expression, and each branch reads obj1 and obj2, casting
 * them to the class its text needs. Branches that only interpolate a value accept anything, null
 * included, and print it through toString. Holding the values and delaying the build means the
 * casts, reads and string formatting cost nothing until a logger asks for the text.
 */
package app.dravetor

import batch.BatchCreationInfo
import functions.Action
import app.inapp.model.CampaignMeta
import app.model.SdkInstance
import app.entities.AttributeEntity
import app.entities.BatchEntity
import app.inapp4.AutoDismissTask
import app.bootstrap.AppLifecycleObserver
import kotlin.jvm.internal.Ref.ObjectRef
import app.logger.SdkLogUtil
import app.inapp.meta.InAppSyncMeta
import pushaction.DismissAction
import app.logging.messages.LogContext
import selfhandled.InAppSelfHandledEvent
import triggermodel.Campaign
import app.inapp.widgets.BitmapLoader
import app.inapp.widgets.ButtonWidget
import app.inapp.widgets.TextWidget

/** Builds a log message on demand: [type] selects the message, [obj1] and [obj2] are the values it reads. */
class DraveTorMessageSecond(
    val type: Int,
    val obj1: Any?,
    val obj2: Any?
) : Action {
    /**
     * Each cast is checked here, at build time, so a value of the wrong class throws
     * ClassCastException while the log line is rendered, not when the object is made. Any type
     * outside 0 to 26, negatives included, falls to the else branch, which needs a TextWidget in
     * obj1.
     */
    override fun invoke(): String = when (type) {
        0 -> {
            // Only the cast is checked; the tag is always logged as null.
            obj2 as DismissAction
            "PushBase_9.2.2_ActionHandler dismissAction() : Dismissing notification with tag : null"
        }
        1 -> "Core_AnalyticsHandler onNotificationClicked() : Source: $obj2"
        // This case needs both values typed: obj1 as a LogContext for the tag and obj2 as a
        // BatchEntity for the id.
        2 -> "${(obj1 as LogContext).tag} deleteBatch() : Deleting Batch, batch-id: ${(obj2 as BatchEntity).id}"
        3 -> "${(obj1 as LogContext).tag} getDeviceAttributeByName() : Attribute Name: $obj2"
        4 -> "PushBase_9.2.2_LocalRepositoryImpl getCampaignPayloadForCampaignId() : $obj2"
        5 -> "Core_BatchHelper createBatchesForDataPoints() : dropping device attributes " +
                "${(obj2 as BatchCreationInfo).deviceAttributes} due of size limitation"
        6 -> "Core_ReportsHandler syncData() : Syncing batch, batch-id: ${(obj2 as BatchEntity).id}"
        7 -> "Core_UserAttributeHandler setAlias() : Not a valid unique id. Tracked Value: ${(obj2 as AttributeEntity).value}"
        // Both values are only interpolated, so any pair works; a null prints as "null".
        8 -> "InApp_9.3.0_InAppGlobalCache removeLastShownNudge() : " +
                "Removed Last Shown Nudge from cache, Activity: $obj1 , Nudge: $obj2"
        9 -> "InApp_9.3.0_InAppRepository fetchInAppCampaignMeta() : Global Delay ${(obj2 as InAppSyncMeta).globalDelay}"
        // The InitConfig is serialized with the AppLifecycleObserver serializer again on every
        // build.
        10 -> "Core_CrashExceptionHandler processException(): $obj2"
        11 -> "InApp_9.3.0_LocalRepositoryImpl storeTestInAppMeta() : TestInAppMeta : $obj2"
        12 -> "InApp_9.3.0_ApiManager appendOSTypeIfRequired(): Appending OS Type - $obj2 to the request"
        13 -> "TriggerEvaluator_2.1.0_CampaignHandler onEventPerformed() : processing event $obj2"
        14 -> "TriggerEvaluator_2.1.0_CampaignPathManager buildPrimaryTriggeredPath() : trigger = $obj2"
        15 -> "TriggerEvaluator_2.1.0_ModuleCacheManager addCacheForCampaignPath() : ${(obj2 as Campaign).path}"
        16 -> "Core_InitialisationHandler initialiseSdk() : InitConfig: ${
            SdkLogUtil.encodeToString(
                AppLifecycleObserver.serializer(),
                (obj2 as SdkInstance).initConfig
            )
        }"
        17 -> "MoEFlutter_EventEmitterImpl emitInAppSelfHandledEvent() : inAppSelfHandledEvent: ${(obj2 as InAppSelfHandledEvent).payload}"
        // The ObjectRef is read when the message is built, so later changes to its element show up
        // in the text.
        18 -> "Geofence_5.0.2_GeofenceController onStartGeofenceMonitoring() : Location: ${(obj2 as ObjectRef<*>).element}"
        19 -> "InApp_9.3.0_ConfigurationChangeHandler dismissAndReRenderNudgeCampaignsIfRequired() : Dismissing Nudge:$obj2"
        20 -> "InApp_9.3.0_Evaluator isCampaignEligibleForDisplay() : " +
                "Cannot show campaign: ${(obj2 as CampaignMeta).campaignId}reason: already shown max times"
        21 -> "InApp_9.3.0_MetaSyncManager syncMeta(): user identifiers are unchanged, cancelling sync with $obj2"
        22 -> "InApp_9.3.0_Utils removeProcessingAndVisibleNudgeFromCache() : position: $obj1 campaignId: $obj2"
        23 -> "InApp_9.3.0_ViewBuilder getSelfHandledInApp() : Suitable InApp: $obj2"
        24 -> "InApp_9.3.0_ViewHandler removeAutoDismissRunnable() : removing callback for ${(obj2 as AutoDismissTask).payload.campaignId}"
        25 -> " ${(obj1 as ButtonWidget).logTag} create() : Will create button widget: $obj2"
        // obj2 may be anything here; only obj1 is cast.
        26 -> "${(obj1 as BitmapLoader).logTag} loadGif() : Final Dimensions: $obj2"
        else -> "${(obj1 as TextWidget).logTag} createTextView() : Campaign Dimension: $obj2"
    }
}
