package core

import functions.Action

/** Log text: the user has opted out, only allow-listed events pass. */
class GdprMessage(private val owner: Any, private val kind: Int) : Action {
    override fun invoke(): Any? = "Core_EventHandler isEventAllowed() : User has opted out of data tracking, checking the GDPR allow-list."
}
