package app.inapp.selfhandled

import app.campaign.data.CampaignData
import app.campaign.data.SelfHandledCampaign

/** A self-handled campaign as the app gets it: who it is ([campaignData]) and what to show ([campaign]). */
class SelfHandledCampaignData(@JvmField val campaignData: CampaignData, @JvmField val campaign: SelfHandledCampaign) {
    override fun toString(): String = "SelfHandledCampaignData(campaignData=$campaignData, campaign=$campaign)"
}
