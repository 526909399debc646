package app.push

import functions.Action

/** Log texts of the push processing step of [manager], by [kind]. */
class PushLogSupplier(private val manager: PushNotificationManager, private val kind: Int) : Action {
    override fun invoke(): Any? = when (kind) {
        0 -> "PushBase_PushProcessor serverSyncIfRequired() : Will check for sync request."
        1 -> "PushBase_PushProcessor logNotificationClick() : "
        else -> "PushBase_PushProcessor processPushPayload() : Processing payload for ${manager.sdkInstance.instanceMeta.instanceId}"
    }
}
