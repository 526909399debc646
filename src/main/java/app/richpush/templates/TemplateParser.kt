package app.richpush.templates

import app.model.SdkInstance
import app.notification.NotificationPayload
import app.widget.template.CardWidget
import app.widget.template.LayoutStyle
import app.widget.template.RichPushTemplate
import app.widget.template.Template
import app.widget.template.TimerProperties
import app.widget.template.TimerTemplate
import org.json.JSONArray
import org.json.JSONObject
import text.content.TextContent

/**
 * Reads the rich template of a campaign: the "richPush" object of the payload's "moeFeatures".
 *
 * Its keys: "templateName"; "defaultText" {"title", "message", "summary"} (the payload's texts
 * when absent); "defaultAction" (array); "dismissAction" (object); "assetColor"; "showLargeIcon";
 * "textFormat" (e.g. "html"); "expanded" {"type" ("stylizedBasic", "imageBanner", "carousel" or
 * "timer"), "header", "bgColor", "items" (text lines), "images" (a carousel's image URLs)};
 * "collapsed" {"type", "bgColor"}; and, for a timer, "timer" {"duration" (s), "expiry" (ms)}.
 */
class TemplateParser(private val sdkInstance: SdkInstance) {

    /** The template of [payload]; null when it has none or it cannot be read. */
    fun parse(payload: NotificationPayload): Template? {
        val richPush = richPushJson(payload) ?: return null
        return try {
            val defaultText = richPush.optJSONObject("defaultText")
            val texts = TextContent(
                defaultText?.optString("title", "")?.ifBlank { null } ?: payload.text.title,
                defaultText?.optString("message", "")?.ifBlank { null } ?: payload.text.message,
                defaultText?.optString("summary", "")?.ifBlank { null } ?: payload.text.summary,
            )
            val collapsed = richPush.optJSONObject("collapsed")?.let {
                templates.CollapsedTemplate(it.optString("type", ""), LayoutStyle(it.optString("bgColor", "")), ArrayList<Any?>(), 1)
            }
            val template = Template(
                richPush.optString("templateName", payload.template.templateName ?: ""),
                texts,
                richPush.optJSONArray("defaultAction") ?: JSONArray(),
                collapsed,
                richPush.optJSONObject("expanded")?.let { expandedFromJson(it, payload) },
                richPush.optString("assetColor", ""),
                richPush.optBoolean("showLargeIcon", false),
                null,
                richPush.optJSONObject("dismissAction"),
            )
            val timer = richPush.optJSONObject("timer") ?: return template
            TimerTemplate(template, TimerProperties(timer.optLong("duration", 0L), timer.optLong("expiry", 0L)))
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "RichPush_6.1.0_TemplateParser parse() : " }
            null
        }
    }

    /** The text format of [payload]'s template ("html" or null). */
    fun textFormat(payload: NotificationPayload): String? =
        richPushJson(payload)?.optString("textFormat", "")?.ifBlank { null }

    /**
     * The expanded layout: its text lines become its items, and a campaign with an image gets
     * one image card, shown in the layout's image view.
     */
    private fun expandedFromJson(json: JSONObject, payload: NotificationPayload): RichPushTemplate {
        val cards = ArrayList<Any?>()
        json.optJSONArray("items")?.let { items ->
            for (i in 0 until items.length()) items.optString(i, "").takeIf { it.isNotBlank() }?.let { cards.add(it) }
        }
        if (!payload.imageUrl.isNullOrBlank()) {
            cards.add(CardWidget(0, R.id.moeWidgetImage, R.id.moeWidgetImage, R.id.moeWidgetImage))
        }
        val expanded = RichPushTemplate(json.optString("type", ""), LayoutStyle(json.optString("bgColor", "")), cards, json)
        expanded.header = json.optString("header", "").ifBlank { null }
        return expanded
    }

    private fun richPushJson(payload: NotificationPayload): JSONObject? {
        @Suppress("DEPRECATION")
        val features = payload.payload.get("moeFeatures")?.toString() ?: return null
        return try {
            JSONObject(features).optJSONObject("richPush")
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "RichPush_6.1.0_TemplateParser richPushJson() : " }
            null
        }
    }
}
