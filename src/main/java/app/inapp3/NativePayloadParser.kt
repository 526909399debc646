/*
 * Turns the JSON payload of a native in-app campaign into a PayloadInfo by walking it from the top
 * down. parse reads the campaign-level fields and hands `primary_container` to container, which
 * calls itself for nested containers and calls widget for leaf nodes. widget picks a style reader
 * by widget type and reads the widget's actions, and the small helpers at the end (font, colour,
 * border, background, margin, padding, alignment, visibility) fill in the style objects. The
 * object keeps no state, and any missing required key or unknown enum name throws out of parse, so
 * the caller gets no partial payload.
 */
package app.inapp3

import app.actiontype.ActionType
import app.campaign.action.CustomActionData
import app.campaign.action.NavigationActionData
import app.campaign.data.CampaignContext
import app.inapp.action.SimpleAction
import app.inapp.actions.SmsAction
import app.inapp.model.BorderSpec
import app.inapp.model.ColorSpec
import app.inapp.model.InAppWidgetModel
import app.inapp.model.Margin
import app.inapp.model.Padding
import app.inapp.model.PayloadInfo
import app.inapp.model.enums.Alignment
import app.inapp.model.style.CloseStyle
import app.inapp.model.style.ContainerStyle
import app.inapp.model.style.TextStyle
import app.inapp.model.style.WidgetStyle
import app.inappmodel.InAppContainer
import app.nudge.NudgePosition
import app.session.CloseBtnGravity
import app.session.ContainerLayout
import app.session.ControlType
import app.session.DisplaySize
import app.session.InAppPosition
import app.session.NodeType
import app.session.Visibility
import app.session.WidgetType
import app.inapp.payload.WidgetPayload
import app.model.ContainerDimensions
import org.json.JSONObject

/**
 * Reads the payload of a native in-app campaign into a [PayloadInfo]. The payload carries the
 * campaign's `campaign_id`, `campaign_name`, `template_type`, `dismiss_interval` (seconds),
 * `campaign_context`, where it sits (`alignment`, an InAppPosition; `position`, a NudgePosition,
 * for nudges), the texts of the media controls (`localized_texts`, by ControlType) and its
 * `primary_container`.
 *
 * A container is `{id, orientation (ROW/COLUMN), style, children: [{type: CONTAINER|WIDGET,
 * content}]}`; a widget is `{id, type (WidgetType), content, style, actions}`, a video widget also
 * `dimension` `{width, height}` of its video. Sizes, margins and
 * padding are percent of the screen; colours are `{r, g, b, a}`. Rating widgets are not read
 * here: a payload with one is refused.
 */
internal object NativePayloadParser {

    fun parse(json: JSONObject): PayloadInfo {
        // A LinkedHashMap keeps the control texts in the payload's key order; each key goes
        // through ControlType.valueOf, so one unknown key throws and fails the whole parse.
        val texts = LinkedHashMap<ControlType, PayloadInfo.ControlText>()
        json.optJSONObject("localized_texts")?.let { t ->
            for (key in t.keys()) texts[ControlType.valueOf(key)] = PayloadInfo.ControlText(t.getString(key))
        }
        // Missing `alignment` falls back to CENTER and missing `position` to NONE, but a present,
        // unknown name throws; `campaign_id` and `primary_container` are required.
        return PayloadInfo(
            json.getString("campaign_id"),
            json.optString("campaign_name"),
            json.optString("template_type"),
            json.optLong("dismiss_interval"),
            json,
            json.optJSONObject("campaign_context")?.let { CampaignContext(it.optString("cid"), it, HashMap()) },
            container(json.getJSONObject("primary_container")),
            InAppPosition.valueOf(json.optString("alignment", InAppPosition.CENTER.name)),
            NudgePosition.valueOf(json.optString("position", NudgePosition.NONE.name)),
            texts
        )
    }

    /**
     * Builds the container tree depth first: each child is read fully, including its own children,
     * before the next sibling, so the children list keeps the payload's order.
     */
    private fun container(json: JSONObject): InAppContainer {
        val children = ArrayList<InAppContainer.Node>()
        val array = json.optJSONArray("children")
        if (array != null) {
            for (i in 0 until array.length()) {
                val node = array.getJSONObject(i)
                // The node type decides which reader gets `content`; any NodeType other than
                // CONTAINER or WIDGET ends the parse with an IllegalArgumentException.
                val type = NodeType.valueOf(node.getString("type"))
                val content = node.getJSONObject("content")
                children.add(
                    when (type) {
                        NodeType.CONTAINER -> InAppContainer.Node(type, container(content))
                        NodeType.WIDGET -> InAppContainer.Node(type, widget(content))
                        else -> throw IllegalArgumentException("Unexpected node type in an in-app container: $type")
                    }
                )
            }
        }
        // `id` and `style` are required; a container without `orientation` is laid out as COLUMN,
        // and one without `children` gets an empty list.
        return InAppContainer(
            json.getInt("id"),
            containerStyle(json.getJSONObject("style")),
            ContainerLayout.valueOf(json.optString("orientation", ContainerLayout.COLUMN.name)),
            children
        )
    }

    /**
     * The widget type is read first because it chooses the style reader; a type name not in
     * WidgetType throws before anything else is read.
     */
    private fun widget(json: JSONObject): InAppWidgetModel {
        val type = WidgetType.valueOf(json.getString("type"))
        val style = json.getJSONObject("style")
        // Texts, buttons and feedback texts get a TextStyle, which also carries their actions;
        // images and videos get a plain WidgetStyle without font or actions.
        val viewStyle = when (type) {
            WidgetType.TEXT, WidgetType.BUTTON, WidgetType.FEEDBACK_TEXT -> textStyle(style, actions(json))
            WidgetType.IMAGE, WidgetType.VIDEO -> widgetStyle(style)
            WidgetType.CLOSE_BUTTON -> CloseStyle(
                style.optDouble("height", -1.0),
                style.optDouble("width", 0.0),
                margin(style.optJSONObject("margin")),
                CloseBtnGravity.valueOf(style.optString("gravity", CloseBtnGravity.RIGHT.name)),
                style.optBoolean("visible", true)
            )
            WidgetType.RATING -> throw IllegalArgumentException("Rating widgets are not read from native payloads")
        }
        // isNull is true both for a missing key and a JSON null, so either one gives null content,
        // while any other value is kept as its string form.
        val content = if (json.isNull("content")) null else json.optString("content")
        // A video's payload is its URL (the content) and, where given, its size.
        val media = if (type != WidgetType.VIDEO) null else WidgetPayload(content!!,
            json.optJSONObject("dimension")?.let { ContainerDimensions(it.getInt("width"), it.getInt("height")) })
        // The actions are read again here for the model itself; the list inside a TextStyle comes
        // from a separate call on the same JSON.
        return InAppWidgetModel(json.getInt("id"), type, InAppWidgetModel.Component(content, viewStyle), actions(json), media)
    }

    /** The actions of a widget: dismiss, navigate, SMS, custom; other types have no reader and are left out. */
    private fun actions(json: JSONObject): List<Any>? {
        // A widget without `actions` gets null rather than an empty list, and an empty array gives
        // an empty list, which textStyle then turns into null.
        val array = json.optJSONArray("actions") ?: return null
        val actions = ArrayList<Any>()
        for (i in 0 until array.length()) {
            val action = array.getJSONObject(i)
            // ActionType.valueOf throws on a name it does not know, while known types without a
            // branch below are skipped by the else branch.
            when (ActionType.valueOf(action.getString("type"))) {
                ActionType.DISMISS -> actions.add(SimpleAction(ActionType.DISMISS))
                ActionType.NAVIGATE -> actions.add(
                    NavigationActionData(
                        NavigationActionData.NavigationType.valueOf(action.optString("navigation_type", "SCREEN")),
                        action.getString("value"),
                        keyValues(action)
                    )
                )
                ActionType.SMS -> actions.add(SmsAction(action.getString("value"), action.optString("message")))
                // A custom action without `kv_pairs` gets an empty map, whereas a navigation
                // action passes the null from keyValues through unchanged.
                ActionType.CUSTOM_ACTION -> actions.add(CustomActionData(keyValues(action) ?: emptyMap()))
                else -> {}
            }
        }
        return actions
    }

    /**
     * Copies the `kv_pairs` object into a map, or gives null when the action has none.
     */
    private fun keyValues(action: JSONObject): Map<String, Any>? {
        val json = action.optJSONObject("kv_pairs") ?: return null
        val map = LinkedHashMap<String, Any>()
        // Values are stored as org.json gives them (strings, numbers, booleans or nested
        // JSONObject and JSONArray), with no conversion.
        for (key in json.keys()) map[key] = json.get(key)
        return map
    }

    /**
     * Missing height gives -1.0 and missing width 100.0; an empty or missing `display_size` gives
     * null, and an `animation` object without `entry` or `dismiss` gets -1 for that field.
     */
    private fun containerStyle(json: JSONObject): ContainerStyle = ContainerStyle(
        json.optDouble("height", -1.0),
        json.optDouble("width", 100.0),
        margin(json.optJSONObject("margin")),
        padding(json.optJSONObject("padding")),
        json.optJSONObject("border")?.let { border(it) },
        json.optJSONObject("background")?.let { background(it) },
        alignment(json, "alignment"),
        alignment(json, "view_alignment"),
        json.optBoolean("visible", true),
        json.optString("display_size", "").takeIf { it.isNotEmpty() }?.let { DisplaySize.valueOf(it) },
        json.optJSONObject("animation")?.let { ContainerStyle.Animation(it.optInt("entry", -1), it.optInt("dismiss", -1)) }
    )

    /**
     * Same defaults as a container style, plus `visibility`, which falls back to VISIBLE.
     */
    private fun widgetStyle(json: JSONObject): WidgetStyle = WidgetStyle(
        json.optDouble("height", -1.0),
        json.optDouble("width", 100.0),
        margin(json.optJSONObject("margin")),
        padding(json.optJSONObject("padding")),
        json.optJSONObject("border")?.let { border(it) },
        json.optJSONObject("background")?.let { background(it) },
        alignment(json, "alignment"),
        visibility(json)
    )

    /** The style of a text or button; [actions] of the widget make the text react to a click. */
    private fun textStyle(json: JSONObject, actions: List<Any>?): TextStyle = TextStyle(
        json.optDouble("height", -1.0),
        json.optDouble("width", 100.0),
        margin(json.optJSONObject("margin")),
        padding(json.optJSONObject("padding")),
        json.optJSONObject("border")?.let { border(it) },
        json.optJSONObject("background")?.let { background(it) },
        alignment(json, "alignment"),
        visibility(json),
        font(json.getJSONObject("font")),
        json.optJSONObject("focused_state")?.let { state -> TextStyle.FocusedState(state.optJSONObject("font")?.let { font(it) }) },
        alignment(json, "text_alignment"),
        json.optInt("max_lines", -1),
        actions?.takeIf { it.isNotEmpty() }
    )

    /**
     * `color` is required in every font, while a missing `size` gives 14.0 and a missing `name` an
     * empty string.
     */
    private fun font(json: JSONObject) =
        TextStyle.Font(json.optString("name"), json.optDouble("size", 14.0).toFloat(), color(json.getJSONObject("color")))

    /**
     * Each missing channel is 0 and a missing alpha is 1.0, so {"r":255} becomes ColorSpec(255, 0,
     * 0, 1.0f).
     */
    private fun color(json: JSONObject) =
        ColorSpec(json.optInt("r"), json.optInt("g"), json.optInt("b"), json.optDouble("a", 1.0).toFloat())

    /**
     * The border colour may be absent (null), and radius and width default to 0.0.
     */
    private fun border(json: JSONObject) =
        BorderSpec(json.optJSONObject("color")?.let { color(it) }, json.optDouble("radius", 0.0), json.optDouble("width", 0.0))

    /**
     * An empty or absent `content` both give null, so only a non-empty string reaches the
     * background.
     */
    private fun background(json: JSONObject) = ContainerStyle.Background(
        json.optJSONObject("color")?.let { color(it) },
        if (json.isNull("content")) null else json.optString("content").takeIf { it.isNotEmpty() }
    )

    /**
     * A null object gives all zeros, and each side that is missing is 0, so {"left":5} becomes
     * Margin(5.0, 0.0, 0.0, 0.0).
     */
    private fun margin(json: JSONObject?) = Margin(
        json?.optDouble("left", 0.0) ?: 0.0, json?.optDouble("right", 0.0) ?: 0.0,
        json?.optDouble("top", 0.0) ?: 0.0, json?.optDouble("bottom", 0.0) ?: 0.0
    )

    private fun padding(json: JSONObject?) = Padding(
        json?.optDouble("left", 0.0) ?: 0.0, json?.optDouble("right", 0.0) ?: 0.0,
        json?.optDouble("top", 0.0) ?: 0.0, json?.optDouble("bottom", 0.0) ?: 0.0
    )

    /**
     * Reads the given key as an Alignment: a missing key means CENTER, while an unknown name
     * throws and ends the parse.
     */
    private fun alignment(json: JSONObject, key: String) = Alignment.valueOf(json.optString(key, Alignment.CENTER.name))

    /**
     * A missing `visibility` gives VISIBLE, and a name not in Visibility throws.
     */
    private fun visibility(json: JSONObject) = Visibility.valueOf(json.optString("visibility", Visibility.VISIBLE.name))
}
