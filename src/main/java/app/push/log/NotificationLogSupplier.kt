package app.push.log

import functions.Action

/** The entry log of tracking the click on an inbox notification: names the clicked [message]. */
class NotificationLogSupplier(private val owner: Any?, private val message: Any?) : Action {
    override fun invoke(): Any? = "InboxCore_4.1.0_InboxProcessor trackMessageClicked() : $message"
}
