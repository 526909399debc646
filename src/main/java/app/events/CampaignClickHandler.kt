package app.events

import app.callbacks2.PayloadListener
import app.campaign.data.InAppCampaign
import app.session2.AccountMeta
import plugin.base.event.PluginEvent
import plugin.base.event.payload.PushClickedEvent

internal class CampaignClickHandler(
    private val owner: PluginHelper,
    private val appId: String
) : PayloadListener {

    override fun onPayload(campaignPayload: InAppCampaign) {
        val accountMeta = AccountMeta(appId)
        send(PushClickedEvent( accountMeta = accountMeta,
                campaign = campaignPayload
            ))
    }

    /** Sends [toSend] to Dart, or keeps it in this app's queue until Dart's initialise call. */
    fun send(toSend: PluginEvent) {
        val state = EventQueueRegistry.queueFor(appId)
        // Until this app's queue is initialised, clicks wait in its own pending list instead of
        // going through EventHandler.
        // The check holds the list's lock, as Dart's initialise does while it sends the list, so
        // no event is added to a list already sent.
        synchronized(state.pendingEvents) {
            if (state.initialised) EventHandler.dispatchEvent(toSend) else state.pendingEvents.add(toSend)
        }
    }
}
