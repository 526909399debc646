package app.inapp.campaign

import app.campaign.data.CampaignContext
import app.inapp.model.CampaignPayload
import app.session.InAppType
import org.json.JSONObject

/** The fetched payload of a self-handled campaign: the app shows [customPayload] itself. */
class SelfHandledCampaign(
    campaignId: String,
    campaignName: String,
    dismissInterval: Long,
    payload: JSONObject,
    campaignContext: CampaignContext?,
    @JvmField val customPayload: String
) : CampaignPayload(campaignId, campaignName, "SELF_HANDLED", dismissInterval, payload, campaignContext, InAppType.NATIVE) {
    override fun toString(): String = "SelfHandledCampaign(${super.toString()}, customPayload=$customPayload)"
}
