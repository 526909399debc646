package app.push

import functions.Action

/** Log text naming the sync type that a push payload requests; [parser] is the payload parser. */
class PushTypeLogSupplier(private val type: String, private val kind: Int, private val parser: Any?) : Action {
    override fun invoke(): Any? = when (kind) {
        2 -> "PushBase_PushProcessor serverSyncIfRequired() : Request type: $type"
        else -> "PushBase_PushProcessor : $type"
    }
}
