/*
 * Wraps an existing Action by copying its type and payload. It adds a required track type and an
 * optional value and name.
 */
package actions

internal class TrackAction(
    action: Action,
    val trackType: String,
    val value: String?,
    val name: String?,
) : Action(actionType = action.actionType, payload = action.payload) {
    override fun toString(): String {
        return "TrackAction(" +
            "actionType=$actionType, " +
            "payload=$payload, " +
            "trackType='$trackType', " +
            "value=$value, " +
            "name='$name'" +
            ")"
    }
}
