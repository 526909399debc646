package app.notification

import android.graphics.Bitmap
import android.os.Bundle
import org.json.JSONObject
import text.content.TextContent
import java.io.File

/**
 * One parsed push campaign: the raw [payload] Bundle and the values read from it that the
 * display flow needs. The image fields are filled while the big-picture style is applied.
 */
class NotificationPayload(
    @JvmField val payload: Bundle,
    @JvmField val campaignId: String,
    @JvmField val text: TextContent,
    @JvmField val notificationType: String,
    @JvmField var channelId: String,
    @JvmField val imageUrl: String?,
    @JvmField val mediaUrl: String?,
    @JvmField val actionButtons: List<ActionButton>,
    @JvmField val addOnFeatures: AddOnFeatures,
    @JvmField val campaignMeta: CampaignMeta,
    @JvmField val template: TemplateInfo,
) {
    /** The big picture downloaded for [imageUrl], once applied. */
    @JvmField
    var image: Bitmap? = null

    /** The animated image (GIF) URL of the payload, when it has one. */
    @JvmField
    var animatedImageUrl: String? = null

    /** The cached file of [animatedImageUrl], once downloaded. */
    @JvmField
    var animatedImage: File? = null

    override fun toString(): String =
        "NotificationPayload(campaignId=$campaignId, notificationType=$notificationType, channelId=$channelId, " +
            "text=$text, imageUrl=$imageUrl, mediaUrl=$mediaUrl, actionButtons=$actionButtons, " +
            "addOnFeatures=$addOnFeatures, campaignMeta=$campaignMeta, template=$template)"

    /** An action button: its [title], its [actionId] and the action JSON it runs. */
    data class ActionButton(
        @JvmField val title: String,
        @JvmField val actionId: String,
        @JvmField val action: JSONObject?,
    )

    /** Display options of a campaign; -1 for [autoDismissTime] means none. */
    data class AddOnFeatures(
        @JvmField val notificationId: String? = null,
        @JvmField val groupKey: String? = null,
        @JvmField val imageCacheId: String? = null,
        @JvmField val skipDisplay: Boolean = false,
        @JvmField val skipInitialPost: Boolean = false,
        @JvmField val isMultipleNotificationEnabled: Boolean = false,
        @JvmField val autoDismissTime: Long = -1L,
        @JvmField val isSticky: Boolean = false,
        @JvmField val skipInbox: Boolean = false,
        @JvmField val inboxTag: String = "general",
    )

    /** Server-side meta of the campaign; [sentTime] in milliseconds. */
    data class CampaignMeta(@JvmField val sentTime: Long)

    /** Whether the payload carries a rich template, and its name. */
    data class TemplateInfo(@JvmField val isRichTemplate: Boolean, @JvmField val templateName: String? = null)
}
