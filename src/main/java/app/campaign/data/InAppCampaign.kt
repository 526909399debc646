package app.campaign.data

import app.session2.AccountMeta

/**
 * A self-handled in-app campaign as handed to the app (and over the plug-in bridge): its
 * identity, the account it belongs to, and the payload the app renders itself.
 */
class InAppCampaign(
    val campaignData: CampaignData,
    val accountMeta: AccountMeta,
    val selfHandledCampaign: SelfHandledCampaign
) {
    override fun toString(): String =
        "InAppCampaign(campaignData=$campaignData, accountMeta=$accountMeta, selfHandledCampaign=$selfHandledCampaign)"
}
