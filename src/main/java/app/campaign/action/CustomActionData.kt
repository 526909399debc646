package app.campaign.action

import app.actiontype.ActionType
import app.inapp.actions.ActionData

/** An action the app handles itself: the key-value pairs set on it in the campaign. */
class CustomActionData(val kvPair: Map<String, Any>) : ActionData(ActionType.CUSTOM_ACTION) {
    override fun toString(): String = "CustomActionData(kvPair=$kvPair)"
}
