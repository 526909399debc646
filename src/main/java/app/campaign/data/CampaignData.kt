/*
 * Groups a campaign's id, name and context; toString embeds the context, which prints its payload
 * JSON.
 */
package app.campaign.data

class CampaignData constructor(
    val campaignId: String,
    val campaignName: String,
    val campaignContext: CampaignContext
) {

    override fun toString(): String {
        return "CampaignData(campaignId=$campaignId, campaignName=$campaignName, campaignContext=$campaignContext)"
    }
}
