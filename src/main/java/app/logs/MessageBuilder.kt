/*
 * Builds log message text on demand: invoke picks a template by caseId and fills it from
 * reference1 and, in some cases, from reference, so the string is only assembled when the Action
 * is invoked. Nearly every case returns a String. Case 12 instead returns whatever
 * SdkActivity.onCreateLog gives. Any caseId outside 0..27, negatives included, falls to the last
 * message.
 */
package app.logs

import android.net.Uri
import functions.Action
import app.inapp.DelayedInAppData
import app.inapp.config.InAppConfigMeta
import app.inapp.view.NativeViewEngine
import app.inapp.model.CampaignPayload
import app.campaign.CampaignData as InAppCampaign
import app.inapp.media.NudgeBuilder
import app.inappmodel.InAppContainer as Container
import app.inapp.widgets.BitmapLoader
import app.inapp.widgets.ButtonWidget
import app.inapp.widgets.RatingWidget
import app.inapp.widgets.TextWidget
import app.notification.NotificationPayload
import app.repository.local.TagDao.SdkState
import app.push.SdkActivity
import kotlin.jvm.internal.Ref
import org.json.JSONArray

/**
 * reference is read only by cases 12, 17 and 21 to 26, and every other case ignores it. Each
 * caseId must be paired with values of the types its case casts to, or invoke fails with a cast
 * error instead of returning a message.
 */
internal class MessageBuilder(private val caseId: Int, private val reference: Any?, private val reference1: Any?) : Action {
    override fun invoke(): Any {
        return when (caseId) {
            // Casts to a nullable type, such as SdkState? here, accept null and render it as the
            // text null. The toString cases use a safe call, so null also prints as null.
            0 -> "Core_ComplianceHelper updateSdkState(): ${reference1 as SdkState?}"
            1 -> "PushBase_9.2.2_RedirectionHandler inflateDeeplink() : Url: ${reference1 as Uri?}"
            2 -> "InApp_9.3.0_HtmlJavaScriptInterface setAlias() : alias ${reference1 as String?}"
            3 -> "Core_RemoteConfigHandler loadConfig() : Stored Config: ${reference1?.toString()}"
            4 -> "Core_DeviceAttributeHandler storeDeviceAttribute() : moe_push_opted : ${reference1?.toString()}"
            5 -> "PushBase_9.2.2_PushMessageListener customizeNotification() : Payload: ${reference1?.toString()}"
            6 -> "Core_ReportsHandler syncData() : response: ${reference1?.toString()}"
            // The cast is to a non-null ObjectRef, so a null reference1 throws. The message shows
            // the ref's element, not the ref itself.
            7 -> "Core_UserAttributeHandler trackUserAttribute() User attribute blacklisted. ${(reference1 as Ref.ObjectRef<*>).element}"
            8 -> "InApp_9.3.0_Marshaller testInAppBatchToContentValues(): ${reference1?.toString()}"
            9 -> "TriggerEvaluator_2.1.0_CampaignHandler updateCampaignsForEvaluation() : path built ${reference1?.toString()}"
            10 -> "TriggerEvaluator_2.1.0_CampaignPathManager buildSecondaryTriggeredCondition() : filters = ${reference1 as JSONArray?}"
            11 -> "TriggerEvaluator_2.1.0_ModuleCacheManager getPendingCampaigns() : module = ${reference1?.toString()}"
            // Both arguments go to SdkActivity.onCreateLog, so this branch's result type is
            // whatever that method returns.
            12 -> SdkActivity.onCreateLog(reference as SdkActivity?, reference1 as String?)
            13 -> "MoEFlutter_MoEngageFlutterPlugin getUserIdentities() : ${reference1?.toString()}"
            // Cases 14 to 16, 19, 20 and 27 cast to non-null types and read a field, so reference1
            // must be that type and not null. For example, an InAppConfigMeta with campaignId c1
            // yields a message ending in Removing InApp, c1.
            14 -> "InApp_9.3.0_ConfigurationChangeHandler clearNudgeInAppConfigCache(): Removing InApp, ${(reference1 as InAppConfigMeta).campaignId}"
            15 -> "InApp_9.3.0_Evaluator isCampaignEligibleForDisplay() : Cannot show campaign: ${(reference1 as CampaignPayload).campaignId} reason: The App already has Notification permission."
            16 -> "InApp_9.3.0_InAppController cancelScheduledCampaign(): Successfully cancelled delayed in-app task for campaignId: ${(reference1 as DelayedInAppData).payload.campaignId}"
            // Case 17 is the only one that shows both arguments, the position from reference and
            // the activity from reference1.
            17 -> "InApp_9.3.0_InAppModuleManager addProcessingNudgePosition(): position: ${reference?.toString()} activity: ${reference1?.toString()}"
            18 -> "InApp_9.3.0_TriggeredInAppHandler showTriggeredInAppIfPossible() : ${reference1?.toString()}"
            19 -> "InApp_9.3.0_ViewHandler buildAndShowInApp() : Could not create view for in-app campaign ${(reference1 as InAppCampaign).campaignMeta.campaignId})"
            20 -> "InApp_9.3.0_ViewHandler canShowInApp(): Another campaign visible,cannot show campaign ${(reference1 as CampaignPayload).campaignId}"
            // Cases 21 to 26 begin with the tag of the object passed as reference, which must be
            // of the cast type. reference1 supplies the value shown after the label.
            21 -> "${(reference as NativeViewEngine).tag} createContainer() : " + (reference1 as Container).style
            22 -> "${(reference as NudgeBuilder).tag} handleBackgroundImageForResizeableNudge() : onDisplaySizeChangeEnd(): currentDisplaySize: " + reference1?.toString()
            23 -> " ${(reference as ButtonWidget).tag} create() : Padding: " + reference1?.toString()
            24 -> "${(reference as BitmapLoader).tag} getImageDimensions(): fullscreen Dimensions: ${reference1?.toString()}"
            25 -> "${(reference as RatingWidget).tag} create() : Campaign dimensions: ${reference1?.toString()}"
            26 -> "${(reference as TextWidget).tag} createTextView() : Final Dimensions: ${reference1?.toString()}"
            27 -> "PushBase_9.2.2_ConditionValidator isCampaignAlreadyShown() : Checking if campaign is shown, campaign-id: ${(reference1 as NotificationPayload).campaignId}"
            else -> "PushBase_9.2.2_NotificationHandler getNotificationIntent() : Fetching notification intent. ${reference1?.toString()}"
        }
    }
}
