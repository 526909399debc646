package app.payload

import app.campaign.data.CampaignContext
import app.inapp.model.CampaignPayload
import app.session.InAppType
import org.json.JSONObject

/**
 * The payload of a self-handled in-app (template type SELF_HANDLED): the app shows it itself, from
 * [customPayload], the content as the backend sent it.
 */
class SelfHandledPayload(
    campaignId: String,
    campaignName: String,
    dismissInterval: Long,
    payload: JSONObject,
    campaignContext: CampaignContext?,
    @JvmField val customPayload: String,
) : CampaignPayload(campaignId, campaignName, "SELF_HANDLED", dismissInterval, payload, campaignContext, InAppType.NATIVE) {
    override fun toString(): String = "SelfHandledPayload(${super.toString()}, customPayload=$customPayload)"
}
