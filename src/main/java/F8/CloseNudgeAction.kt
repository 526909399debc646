package F8

import app.actiontype.ActionType
import app.inapp.actions.ActionData

/**
 * Closes a nudge, reporting the value the user chose on it ([selectedValue], e.g. the value of the
 * rating icon picked; null when none).
 */
class CloseNudgeAction : ActionData(ActionType.DISMISS) {
    @JvmField
    var selectedValue: Any? = null

    override fun toString(): String = "CloseNudgeAction(selectedValue=$selectedValue)"
}
