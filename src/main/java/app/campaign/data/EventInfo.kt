package app.campaign.data

import app.session2.AccountMeta

/** What an in-app lifecycle listener is told when an in-app starts or finishes showing: the campaign and its account. */
class EventInfo(
    val accountMeta: AccountMeta,
    val campaignData: CampaignData
) {
    override fun toString(): String = "EventInfo(accountMeta=$accountMeta, campaignData=$campaignData)"
}
