package app.parser

import android.os.Bundle
import app.model.SdkInstance
import app.notification.NotificationPayload
import app.notification.NotificationPayload.ActionButton
import app.notification.NotificationPayload.AddOnFeatures
import app.notification.NotificationPayload.CampaignMeta
import app.notification.NotificationPayload.TemplateInfo
import org.json.JSONArray
import org.json.JSONObject
import text.content.TextContent

/**
 * Reads a push payload Bundle into the campaign the push module shows
 * ([NotificationPayload]). The same owner also stands for the push processor of an
 * instance (the sync and log flags of a payload, click logging): [kind] 0 is the parser, 1 the
 * processor; both only need [sdkInstance].
 *
 * Payload keys: "gcm_campaign_id", the texts "gcm_title", "gcm_alert" and "gcm_subtext",
 * "gcm_notificationType" ("gcm_silentNotification" for a silent push), "moe_channel_id",
 * "gcm_image_url", "moe_media_url", "moe_sent_time" (ms), the buttons "gcm_actions" (a JSON
 * array of {"title", "id", "action": {"name": ..., ...}}) and "moeFeatures", a JSON object of
 * display options: "nId" (notification id), "gKey" (group key), "imgCacheId", "hidden",
 * "skipInitialPost", "showMultiple", "autoDismiss" (absolute time, seconds), "sticky",
 * "skipInbox" (not added to the inbox), "inboxTag" (its inbox tag, "general" when absent) and
 * "richPush" (the rich template, whose "templateName" names it).
 */
class PayloadParser(@JvmField val sdkInstance: SdkInstance, @JvmField val kind: Int) {

    /** The campaign of [payload]; absent keys give empty texts, no buttons and default options. */
    fun parse(payload: Bundle): NotificationPayload {
        val campaignId = string(payload, "gcm_campaign_id") ?: ""
        val features = jsonObject(string(payload, "moeFeatures"))
        return NotificationPayload(
            payload,
            campaignId,
            getText(payload),
            string(payload, "gcm_notificationType") ?: "normal notification",
            string(payload, "moe_channel_id")?.takeIf { it.isNotBlank() } ?: DEFAULT_CHANNEL_ID,
            string(payload, "gcm_image_url")?.takeIf { it.isNotBlank() },
            string(payload, "moe_media_url")?.takeIf { it.isNotBlank() },
            actionButtonsFromJson(payload),
            addOnFeatures(features, campaignId),
            CampaignMeta(string(payload, "moe_sent_time")?.toLongOrNull() ?: 0L),
            templateInfo(features),
        )
    }

    /** Title, message and summary; blank texts when they cannot be read. */
    private fun getText(payload: Bundle): TextContent =
        try {
            TextContent(
                string(payload, "gcm_title") ?: "",
                string(payload, "gcm_alert") ?: "",
                string(payload, "gcm_subtext") ?: "",
            )
        } catch (t: Throwable) {
            sdkInstance.logger.print(1, t) { "PushBase_9.2.2_Parser getText() : " }
            TextContent("", "", "")
        }

    /** The buttons of "gcm_actions"; a malformed list gives none, a malformed button is skipped. */
    private fun actionButtonsFromJson(payload: Bundle): List<ActionButton> {
        val raw = string(payload, "gcm_actions")
        if (raw.isNullOrBlank()) return emptyList()
        val buttons = ArrayList<ActionButton>()
        try {
            val array = JSONArray(raw)
            for (i in 0 until array.length()) {
                val button = buttonFromJson(array.optJSONObject(i) ?: continue) ?: continue
                buttons.add(button)
            }
        } catch (t: Throwable) {
            sdkInstance.logger.print(1, t) { "PushBase_9.2.2_Parser actionButtonsFromJson() : " }
        }
        return buttons
    }

    private fun buttonFromJson(json: JSONObject): ActionButton? =
        try {
            val title = json.getString("title")
            if (title.isBlank()) null else ActionButton(title, json.optString("id", ""), json.optJSONObject("action"))
        } catch (t: Throwable) {
            sdkInstance.logger.print(1, t) { "PushBase_9.2.2_Parser buttonFromJson() : " }
            null
        }

    private fun addOnFeatures(features: JSONObject?, campaignId: String): AddOnFeatures {
        if (features == null) return AddOnFeatures(imageCacheId = campaignId)
        return AddOnFeatures(
            notificationId = features.optString("nId", "").ifBlank { null },
            groupKey = features.optString("gKey", "").ifBlank { null },
            imageCacheId = features.optString("imgCacheId", "").ifBlank { campaignId },
            skipDisplay = features.optBoolean("hidden", false),
            skipInitialPost = features.optBoolean("skipInitialPost", false),
            isMultipleNotificationEnabled = features.optBoolean("showMultiple", false),
            autoDismissTime = features.optLong("autoDismiss", -1L),
            isSticky = features.optBoolean("sticky", false),
            skipInbox = features.optBoolean("skipInbox", false),
            inboxTag = features.optString("inboxTag", "").ifBlank { "general" },
        )
    }

    private fun templateInfo(features: JSONObject?): TemplateInfo {
        val richPush = features?.optJSONObject("richPush") ?: return TemplateInfo(false)
        return TemplateInfo(true, richPush.optString("templateName", "").ifBlank { null })
    }

    private fun jsonObject(raw: String?): JSONObject? =
        if (raw.isNullOrBlank()) null else try {
            JSONObject(raw)
        } catch (t: Throwable) {
            sdkInstance.logger.print(1, t) { "PushBase_9.2.2_Parser parse() : moeFeatures is not JSON." }
            null
        }

    /** Any value as text: pushes bring strings, payloads read back from storage numbers too. */
    @Suppress("DEPRECATION")
    private fun string(payload: Bundle, key: String): String? = payload.get(key)?.toString()

    companion object {
        const val DEFAULT_CHANNEL_ID = "moe_default_channel"
    }
}
