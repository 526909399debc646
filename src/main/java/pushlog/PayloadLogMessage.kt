package pushlog

import android.os.Bundle
import functions.Action
import pushactions.PushActionProcessor

/** Log text: the payload of a rich-push action. */
class PayloadLogMessage(private val processor: PushActionProcessor, private val payload: Bundle) : Action {
    override fun invoke(): Any? = "RichPush_6.1.0_PushActionProcessor onProgressUpdate() : Payload: $payload"
}
