package app.inapp.model

import app.campaign.data.CampaignContext
import app.nudge.NudgePosition
import org.json.JSONObject

/**
 * The payload of an HTML nudge: an HTML campaign ([CampaignPayloadBase]) that sits at a
 * [nudgePosition] (also read as [position]) instead of covering the screen.
 */
class NudgeCampaignPayload(
    campaignId: String,
    campaignName: String,
    templateType: String,
    dismissInterval: Long,
    payload: JSONObject,
    campaignContext: CampaignContext?,
    htmlAssets: Map<String, String>,
    @JvmField val nudgePosition: NudgePosition
) : CampaignPayloadBase(campaignId, campaignName, templateType, dismissInterval, payload, campaignContext, htmlAssets) {

    val position: NudgePosition get() = nudgePosition

    override fun toString(): String = "NudgeCampaignPayload(${super.toString()}, nudgePosition=$nudgePosition)"
}
