package app.inapp.actions

import app.actiontype.ActionType

/** Starts an SMS to [phoneNumber] with [message] filled in. */
class SmsAction(@JvmField val phoneNumber: String, @JvmField val message: String) : ActionData(ActionType.SMS) {
    override fun toString(): String = "SmsAction(phoneNumber=$phoneNumber, message=$message)"
}
