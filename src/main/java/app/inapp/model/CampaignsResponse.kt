package app.inapp.model

/** The answer of a batch payload fetch: the payloads that came back, by campaign id order. */
class CampaignsResponse(@JvmField val campaigns: List<CampaignPayload>) {
    override fun toString(): String = "CampaignsResponse(campaigns=$campaigns)"
}
