package app.inapp.model

import app.campaign.data.CampaignContext
import app.session.InAppType
import org.json.JSONObject

/**
 * The payload of an HTML in-app. Its page is not held here: it is stored in the file cache under
 * `<campaignId>/html` when the campaign is fetched, and [htmlAssets] maps each asset name of the
 * page to the URL it is downloaded from.
 */
open class CampaignPayloadBase(
    campaignId: String,
    campaignName: String,
    templateType: String,
    dismissInterval: Long,
    payload: JSONObject,
    campaignContext: CampaignContext?,
    @JvmField val htmlAssets: Map<String, String>
) : CampaignPayload(campaignId, campaignName, templateType, dismissInterval, payload, campaignContext, InAppType.HTML)
