/*
 * Maps a numeric type code to one log message, and builds that text only when invoke runs. The
 * caller chooses the branch with `type`. It supplies `target` for a per-instance tag and `arg` for
 * the value put into the text. Each branch casts whatever it reads, so a code and the objects
 * passed with it must match, or invoke throws when the message is built.
 */
package app.dravetor

import app.inapp.model.CampaignPayload
import app.inapp.widgets.ButtonWidget
import app.inapp.widgets.BitmapLoader
import app.inapp.widgets.RatingWidget
import app.inapp.widgets.TextWidget
import app.inapp.media.VideoNudgeBuilder
import app.inapp.view.NativeViewEngine
import app.inapp.cache.InAppCache
import app.logging.messages.LogContext
import app.notification.NotificationPayload
import app.entities.BatchEntity
import org.json.JSONObject
import kotlin.jvm.internal.Ref

/**
 * Only branches 2, 3 and 22 to 27 read `target`; the other branches ignore it. A null `arg` prints
 * as "null" in branches that only interpolate it, but it fails the cast in branches that read a
 * property from it.
 */
class DispatchLogSupplier(
    @field:JvmField
    val type: Int, @field:JvmField
    val target: Any, @field:JvmField
    val arg: Any?
) : Function0<Any?> {

    /**
     * Every branch only builds a string. Any `type` outside 0–28 uses the last branch, which needs
     * a NotificationPayload as `arg`.
     */
    override fun invoke(): Any? = when (type) {
        0 -> "PushBase_9.2.2_ActionHandler remindLaterAction() : Remind Later action: $arg"
        // toString(4) indents nested JSON by four spaces per level, so the stored config is logged
        // across several lines.
        1 -> "Core_RemoteConfigHandler loadConfig() : Stored Config: ${(arg as JSONObject).toString(4)}"

        2 -> "${(target as LogContext).logTag} updateBatch() : Updating batch, batch-id: ${(arg as BatchEntity).id}"
        3 -> "${(target as LogContext).logTag} deleteDataPoint() : Deleting data point: $arg"
        4 -> "PushBase_9.2.2_LocalRepositoryImpl getTemplatePayloadCursor() : $arg"
        5 -> "Core_DataTrackingHandler trackInstallOrUpdate() : Status: $arg"
        6 -> "Core_EventHandler shouldTrackEvent(): $arg event is blacklisted"
        7 -> "Core_EncryptionHandler onStorageEncryptionDisabled() : Storage Encryption is disabled, will clear the shared pref: $arg"
        // The cast is to the Ref.ObjectRef box that Kotlin uses for a captured var. Its element is
        // read when invoke runs, so the message shows the value held at that moment, not the value
        // held when the supplier was created.
        8 -> "Core_UserAttributeHandler trackUserAttribute() : Will try to sync attribute to server, attribute: ${(arg as Ref.ObjectRef<*>).element}"
        9 -> "Core_UserIdentityHandler onAliasTracked() : Updated Identifiers: $arg"
        10 -> "InApp_9.3.0_InAppUserStateObserver onStateChange(): data: $arg"
        11 -> "InApp_9.3.0_InAppFileManager  downloadAndSaveFiles() : downloading files for campaignId: $arg"
        12 -> "InApp_9.3.0_Marshaller testInAppEventToContentValues(): $arg"
        13 -> "TriggerEvaluator_2.1.0_CampaignHandler onEventPerformed() : $arg evaluation completed"
        // Only the size of the set is logged, so an empty set prints 0 and the nodes themselves
        // never appear.
        14 -> "TriggerEvaluator_2.1.0_CampaignPathManager getLastNodesForPath() : pathNode size = ${(arg as Set<*>).size}"
        15 -> "TriggerEvaluator_2.1.0_LocalRepositoryImpl getActiveCampaignsForModule() : $arg"
        16 -> "MoEFlutter_MoEngageFlutterPlugin setUserLocation() : Argument: $arg"
        17 -> "MoEngageGeofencePlugin startGeofenceMonitoring() : $arg"
        18 -> "InApp_9.3.0_ActionHandler setTextAction() : Not a SetTextAction, ${(arg as CampaignPayload).campaignId}"
        19 -> "InApp_9.3.0_ViewBuilder showNudgeInApp() : Suitable InApp ${(arg as Ref.ObjectRef<*>).element}"
        20 -> "InApp_9.3.0_ViewHandler dismissInApp() : ${(arg as InAppCache).campaignId} removed from hierarchy"
        21 -> "InApp_9.3.0_ViewHandler addInAppToViewHierarchy() : Attaching campaign: ${(arg as CampaignPayload).campaignId}"
        // From here through branch 27, the prefix comes from the target's own tag field, so one
        // template serves every instance with whatever tag it carries.
        22 -> "${(target as NativeViewEngine).logTag} setContainerViewDimensions() : Campaign Dimension $arg"
        23 -> "${(target as VideoNudgeBuilder).videoTag} createView(): onPrepareListener(): minimised dimensions: $arg"
        24 -> " ${(target as ButtonWidget).logTag} create() : Calculated Dimensions: $arg"
        25 -> "${(target as BitmapLoader).logTag} getImageDimensions(): campaign Dimensions:$arg"
        26 -> "${(target as RatingWidget).logTag} create() : widget: $arg creation completed"
        27 -> "${(target as TextWidget).logTag} create() : widget: $arg creation completed"
        // Only the animated image URL is taken from the payload; no other field of it reaches this
        // message.
        28 -> "PushBase_9.2.2_BigPictureNotificationBuilder applyAnimatedImageStyle(): Animated Image URL is not in a supported format , ${(arg as NotificationPayload).animatedImageUrl}"
        else -> "PushBase_9.2.2_ConditionValidator isCampaignAlreadyShown() : Campaign already shown, ignoring. campaign-id: ${(arg as NotificationPayload).campaignId}"
    }
}
