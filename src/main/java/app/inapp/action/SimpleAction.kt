package app.inapp.action

import app.actiontype.ActionType
import app.inapp.actions.ActionData

/** An action that is only its type, such as a dismiss from the back key. */
class SimpleAction(actionType: ActionType) : ActionData(actionType) {
    override fun toString(): String = "SimpleAction(type=$type)"
}
