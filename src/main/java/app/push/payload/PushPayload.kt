package app.push.payload

import app.push.PushService

/** A push payload handed over by the plug-in bridge: its key-value [payload] and the [pushService] that delivered it. */
class PushPayload {
    var payload: Map<String, String> = emptyMap()
    var pushService: PushService = PushService.FCM

    override fun toString(): String = "PushPayload(payload=$payload, pushService=$pushService)"
}
