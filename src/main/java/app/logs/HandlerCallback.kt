package app.logs

import app.push.PushHandler
import app.pushcall.CallContext

/**
 * A queued step of a handler, picked by [kind] and run on [target] with [arg]. Kind 8 runs a push
 * call of the plug-in channel ([arg], a [CallContext]) on its push handler ([target]).
 */
class HandlerCallback(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val arg: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            8 -> (target as PushHandler).handleCall(arg as CallContext)
            else -> throw IllegalArgumentException("Unknown handler callback kind: $kind")
        }
    }
}
