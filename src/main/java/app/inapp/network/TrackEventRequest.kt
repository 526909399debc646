package app.inapp.network

import requests.RequestAttributes
import requests.RequestValue
import app.inapp.model.CampaignMeta
import app.inapp.model.RequestExtras

/**
 * The request for the payload of one campaign: the instance's base request, the campaign, the
 * current screen and contexts, the triggering [event] (null when none), the campaign's reference
 * ([campaignContext]), the device's details and the request meta.
 */
class TrackEventRequest(
    @JvmField val baseRequest: Any?,
    @JvmField val campaignId: String,
    @JvmField val screenName: String?,
    @JvmField val contexts: Set<String>?,
    @JvmField val event: RequestExtras?,
    @JvmField val campaignContext: CampaignMeta.Reference?,
    @JvmField val deviceInfo: Any?,
    queryParams: Any?,
    /** The user's identifiers sent with the request (none unless given). */
    @JvmField val identifiers: RequestAttributes = RequestAttributes(emptyMap())
) {
    /** The query parameters (the request meta, an org.json object), as the payload builder reads them. */
    @JvmField
    val queryParams: RequestValue = RequestValue(queryParams ?: org.json.JSONObject())

    override fun toString(): String =
        "TrackEventRequest(campaignId=$campaignId, screenName=$screenName, contexts=$contexts, event=$event)"
}
