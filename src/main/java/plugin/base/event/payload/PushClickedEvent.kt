package plugin.base.event.payload

import app.campaign.data.InAppCampaign
import app.session2.AccountMeta
import plugin.base.event.PluginEvent

/** A click on a campaign, for the Dart side: the app's account and the clicked [campaign]. */
class PushClickedEvent(
    @JvmField val accountMeta: AccountMeta,
    @JvmField val campaign: InAppCampaign,
) : PluginEvent() {
    override fun toString(): String = "PushClickedEvent(accountMeta=$accountMeta, campaign=$campaign)"
}
