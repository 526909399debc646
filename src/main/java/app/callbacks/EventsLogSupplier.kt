package app.callbacks

import functions.Action

/** Log text of the triggered in-app job with the campaigns and their events; [kind] picks it. */
class EventsLogSupplier(
    @JvmField val manager: Any?,
    @JvmField val campaigns: Map<*, *>?,
    @JvmField val kind: Int
) : Action {
    override fun invoke(): Any? = when (kind) {
        1 -> "InApp_9.3.0_InAppController showTriggerInAppIfPossible() : campaigns: $campaigns"
        else -> "InApp_9.3.0_InAppController : $campaigns"
    }
}
