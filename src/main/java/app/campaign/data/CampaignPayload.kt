package app.campaign.data

import app.session2.AccountMeta

/** The self-handled campaigns of one account that qualified for display, as handed to the app's listener. */
class CampaignPayload(
    val accountMeta: AccountMeta,
    val campaigns: List<InAppCampaign>
) {
    override fun toString(): String = "CampaignPayload(accountMeta=$accountMeta, campaigns=$campaigns)"
}
