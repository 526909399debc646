package app.inapp.actions

import app.actiontype.ActionType

/** An action of an in-app widget or campaign, of one [type]; subclasses carry its data. */
open class ActionData(@JvmField val type: ActionType) {
    override fun toString(): String = "ActionData(type=$type)"
}
