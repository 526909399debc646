package pushaction

import app.push.model.NotificationAction
import org.json.JSONObject

/** The action that removes the notification posted under [notificationTag] (null: the current one). */
class DismissAction(
    actionType: String,
    payload: JSONObject,
    @JvmField val notificationTag: String?,
) : NotificationAction(actionType, payload) {
    override fun toString(): String = "DismissAction(notificationTag=$notificationTag, action=${super.toString()})"
}
