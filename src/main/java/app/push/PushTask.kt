package app.push

import android.content.Context
import android.os.Bundle

/**
 * Deferred action whose behaviour is chosen by [type]:
 * 0 forwards [value] to the receiver in [target], 1 reports a received payload,
 * any other type builds a server sync log message.
 */
class PushTask private constructor(
    val type: Int,
    val target: Any?,
    val value: Any?,
) : () -> Any? {

    /**
     * The value comes first here, but the private constructor takes type first.
     */
    constructor(value: String, type: Int, target: Any?) : this(type, target, value)

    /**
     * Always builds a type 1 task, with the state as target and the payload as value.
     */
    constructor(state: ModuleState, context: Context, payload: Bundle) : this(1, state, payload)

    override fun invoke(): Any? {
        return when (type) {
            // Type 0 requires a receiver target and a String value; other types fail the casts.
            0 -> PushReceiver.g(target as PushReceiver, value as String)
            1 -> {
                val listener = PushModule.getMessageListener((target as ModuleState).sdkInstance).messageListener
                listener.a.logger.log {
                    "PushMessageListener onMessageReceived() : Callback for received message."
                }
                // Type 1 only logs through the listener and returns Unit.
                Unit
            }
            else -> "PushBase_9.2.2_PushProcessor serverSyncIfRequired() : Request type: " + (value as String)
        }
    }
}
