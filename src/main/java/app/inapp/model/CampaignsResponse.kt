package app.inapp.model

/**
 * The answer of a batch payload fetch: the backend's [responseCode] (0 when no answer came), the
 * payloads that came back ([campaigns], also read as [payloads]) and the ids of the campaigns the
 * backend could not serve or whose payload could not be read ([failedCampaigns]).
 */
class CampaignsResponse(
    @JvmField val responseCode: Int,
    @JvmField val campaigns: List<CampaignPayload>,
    @JvmField val failedCampaigns: List<String>
) {
    val payloads: List<CampaignPayload> get() = campaigns

    override fun toString(): String =
        "CampaignsResponse(responseCode=$responseCode, campaigns=$campaigns, failedCampaigns=$failedCampaigns)"
}
