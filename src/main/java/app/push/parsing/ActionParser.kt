package app.push.parsing

import app.push.model.NotificationAction
import pushaction.DismissAction
import org.json.JSONObject

/** Reads a notification action from its JSON form: {"name": type, ...}. */
class ActionParser {

    /** The action of [json]; null when it has no name. A dismissal keeps the tag it removes. */
    fun actionFromJson(json: JSONObject): NotificationAction? {
        val name = json.optString("name", "").trim()
        if (name.isEmpty()) return null
        return when (name) {
            "dismiss" -> DismissAction(name, json, json.optString("value", "").ifBlank { null })
            else -> NotificationAction(name, json)
        }
    }
}
