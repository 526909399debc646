package app.push

/** The push services that can deliver a token or a payload to the SDK. */
enum class PushService { FCM, PUSH_KIT, MI_PUSH }
