package app.advertising

import functions.Action

/** Log texts picked by kind: 10, an in-app meta sync; any other, a push notification event. */
class AccessibilityTask2(private val kind: Int) : Action {
    override fun invoke(): Any? = if (kind == 10) "InApp_9.3.0_InAppController syncMeta() : Meta not synced, will sync in-app meta." else "PushBase_9.2.2_PushHelper logNotificationEvent() : "
}
