package app.campaign.data

import app.inapp.selfhandled.SelfHandledCampaignData
import app.session2.AccountMeta

/**
 * The self-handled campaigns of one account that qualified for display, as handed to the app's
 * listener: a [ResultData] of the account's app id.
 */
class CampaignPayload(
    val accountMeta: AccountMeta,
    inAppCampaigns: List<InAppCampaign>
) : ResultData(
    accountMeta.appId ?: "",
    inAppCampaigns.map { SelfHandledCampaignData(it.campaignData, it.selfHandledCampaign) }
) {
    override fun toString(): String = "CampaignPayload(accountMeta=$accountMeta, campaigns=$campaigns)"
}
