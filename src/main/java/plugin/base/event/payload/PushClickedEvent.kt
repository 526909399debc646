package plugin.base.event.payload

import app.campaign.data.InAppCampaign
import app.session2.AccountMeta
import plugin.base.event.PluginEvent

/**
 * A click on a campaign, for the Dart side: the app's account and the clicked [campaign], or the
 * [payload] of a clicked push notification.
 */
class PushClickedEvent(
    @JvmField val accountMeta: AccountMeta,
    @JvmField val campaign: InAppCampaign?,
    @JvmField val payload: Map<String, Any?> = emptyMap(),
) : PluginEvent() {
    override fun toString(): String = "PushClickedEvent(accountMeta=$accountMeta, campaign=$campaign, payload=$payload)"
}
