/*
 * Per-app queue state read by CampaignClickHandler.send: clicks wait in pendingEvents until
 * initialised is true.
 */
package app.events

import java.util.Collections
import plugin.base.event.PluginEvent

internal class EventQueueState {
    var initialised: Boolean = false
    val pendingEvents: MutableList<PluginEvent> =
        Collections.synchronizedList(mutableListOf())
}
