package app.push.model

import org.json.JSONObject

/** One action of a notification (a button or the click): its [actionType] and its JSON [payload]. */
open class NotificationAction(
    @JvmField val actionType: String,
    @JvmField val payload: JSONObject,
) {
    override fun toString(): String = "NotificationAction(actionType='$actionType', payload=$payload)"
}
