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
        val state = EventQueueRegistry.queueFor(appId)
        val toSend: PluginEvent =
            PushClickedEvent( accountMeta = accountMeta,
                campaign = campaignPayload
            )
        // Until this app's queue is initialised, clicks wait in its own pending list instead of
        // going through EventHandler.
        if (state.initialised) {
            EventHandler.dispatchEvent(toSend)
        } else {
            state.pendingEvents.add(toSend)
        }
    }
}
