package app.inapp.network

import app.inapp.model.CampaignMeta
import app.inapp.model.RequestExtras

/**
 * The request for the payload of one campaign: the instance's base request, the campaign, the
 * current screen and contexts, the triggering [event] (null when none), the campaign's reference
 * ([campaignContext]), the device's details, the request meta and the user's [identifiers].
 */
class TrackEventRequest(
    @JvmField val baseRequest: Any?,
    @JvmField val campaignId: String,
    @JvmField val screenName: String?,
    @JvmField val contexts: Set<String>?,
    @JvmField val event: RequestExtras?,
    @JvmField val campaignContext: CampaignMeta.Reference?,
    @JvmField val deviceInfo: Any?,
    @JvmField val queryParams: requests.RequestValue
) {
    /** The current user's identifiers, set by the repository just before the call. */
    @JvmField
    var identifiers: requests.RequestAttributes = requests.RequestAttributes(emptyMap())

    override fun toString(): String =
        "TrackEventRequest(campaignId=$campaignId, screenName=$screenName, contexts=$contexts, event=$event)"
}
