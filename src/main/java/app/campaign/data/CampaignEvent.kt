package app.campaign.data

import app.session2.AccountMeta

/** Base of the in-app events handed to the app (clicks, ...): the campaign and the account it belongs to. */
open class CampaignEvent(
    val campaignData: CampaignData,
    val accountMeta: AccountMeta
) {
    override fun toString(): String = "CampaignEvent(campaignData=$campaignData, accountMeta=$accountMeta)"
}
