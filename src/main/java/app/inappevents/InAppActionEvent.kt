package app.inappevents

import app.campaign.data.ClickData
import plugin.base.event.PluginEvent

/** An in-app click event as sent to the Flutter side: the kind of action and the click data. */
class InAppActionEvent(val actionType: String, val clickData: ClickData) : PluginEvent() {
    /** The account the clicked campaign belongs to. */
    @JvmField val accountMeta = clickData.accountMeta

    /** The action that was clicked. */
    @JvmField val actionData = clickData.action

    override fun toString(): String = "InAppActionEvent(actionType=$actionType, clickData=$clickData)"
}
