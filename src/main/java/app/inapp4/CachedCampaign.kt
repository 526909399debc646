package app.inapp4

import app.campaign.CampaignData
import app.inapp.model.CampaignPayload

/** A campaign whose payload was fetched already and kept for display, with the time it was fetched (epoch millis). */
class CachedCampaign(
    @JvmField val campaign: CampaignData,
    @JvmField val payload: CampaignPayload,
    @JvmField val fetchTime: Long
) {
    override fun toString(): String = "CachedCampaign(campaignId=${payload.campaignId}, fetchTime=$fetchTime)"
}
