package core

import functions.Action

/** Log text: reading the campaign attributes of a push payload failed. */
class PayloadLogMessageSupplier(private val kind: Int) : Action {
    override fun invoke(): Any? = "PushBase_9.2.2_PushUtils addPayloadAttributes() : "
}
