package app.campaigncache

import app.campaign.CampaignData

/**
 * The synced campaigns of one instance grouped the way the display looks them up: the general
 * ones, the self-handled ones, the nudges, and the event-triggered ones by event name.
 */
class CampaignCache(
    @JvmField val generalCampaigns: List<CampaignData>,
    @JvmField val selfHandledCampaigns: List<CampaignData>,
    @JvmField val nudgeCampaigns: List<CampaignData>,
    @JvmField val triggerCampaigns: Map<String, List<CampaignData>>
) {
    override fun toString(): String =
        "CampaignCache(general=${generalCampaigns.size}, selfHandled=${selfHandledCampaigns.size}, " +
            "nudges=${nudgeCampaigns.size}, triggers=${triggerCampaigns.keys})"
}
