/*
 * Holds an action's type string and JSON payload; open so TrackAction can extend it.
 */
package actions

import org.json.JSONObject

internal open class Action(
    val actionType: String,
    val payload: JSONObject,
) {
    override fun toString(): String {
        return "Action(" +
            "actionType='$actionType', " +
            "payload=$payload" +
            ")"
    }
}
