package F8

import app.actiontype.ActionType
import app.inapp.actions.ActionData

/** The action a rating widget runs when its value changes: the [actions] it holds, in order. */
class DefaultAction(@JvmField val actions: List<ActionData>) : ActionData(ActionType.RATING_CHANGE) {
    override fun toString(): String = "DefaultAction(actions=$actions)"
}
