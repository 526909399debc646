package app.inappevents

import app.campaign.data.EventInfo
import plugin.base.event.PluginEvent

/** An in-app shown or dismissed event as sent to the Flutter side: which one, and the in-app. */
class InAppLifecycleEvent(val eventType: String, val info: EventInfo) : PluginEvent() {
    override fun toString(): String = "InAppLifecycleEvent(eventType=$eventType, info=$info)"
}
