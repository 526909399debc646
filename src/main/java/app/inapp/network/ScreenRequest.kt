package app.inapp.network

import app.campaign.CampaignData

/**
 * The request for the payloads of several campaigns at once: the instance's base request, the
 * [campaigns], the current screen and contexts, the device's details, the request meta and the
 * user's [identifiers].
 */
class ScreenRequest(
    @JvmField val baseRequest: Any?,
    @JvmField val campaigns: List<CampaignData>,
    @JvmField val screenName: String,
    @JvmField val contexts: Set<String>,
    @JvmField val deviceInfo: Any?,
    @JvmField val queryParams: requests.RequestValue
) {
    /** The current user's identifiers, set by the repository just before the call. */
    @JvmField
    var identifiers: requests.RequestAttributes = requests.RequestAttributes(emptyMap())

    override fun toString(): String = "ScreenRequest(campaigns=${campaigns.size}, screenName=$screenName, contexts=$contexts)"
}
