package app.inapp.network

import requests.RequestAttributes
import requests.RequestValue
import app.campaign.CampaignData

/**
 * The request for the payloads of several campaigns at once: the instance's base request, the
 * [campaigns], the current screen and contexts, the device's details and the request meta.
 */
class ScreenRequest(
    @JvmField val baseRequest: Any?,
    @JvmField val campaigns: List<CampaignData>,
    @JvmField val screenName: String,
    @JvmField val contexts: Set<String>,
    @JvmField val deviceInfo: Any?,
    queryParams: Any?,
    /** The user's identifiers sent with the request (none unless given). */
    @JvmField val identifiers: RequestAttributes = RequestAttributes(emptyMap())
) {
    /** The query parameters (the request meta, an org.json object), as the payload builder reads them. */
    @JvmField
    val queryParams: RequestValue = RequestValue(queryParams ?: org.json.JSONObject())

    override fun toString(): String = "ScreenRequest(campaigns=${campaigns.size}, screenName=$screenName, contexts=$contexts)"
}
