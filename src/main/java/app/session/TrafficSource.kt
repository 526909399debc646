package app.session

import kotlinx.serialization.Serializable

/**
 * Where a session's user came from: the UTM fields of a campaign link and any extra parameters.
 */
@Serializable
class TrafficSource(
    @JvmField var source: String? = null,
    @JvmField var medium: String? = null,
    @JvmField var campaignName: String? = null,
    @JvmField var campaignId: String? = null,
    @JvmField var content: String? = null,
    @JvmField var term: String? = null,
    @JvmField var urlString: String? = null,
    @JvmField val extras: MutableMap<String, String> = HashMap(),
) {
    override fun toString(): String =
        "TrafficSource(source=$source, medium=$medium, campaignName=$campaignName, campaignId=$campaignId, " +
            "content=$content, term=$term, urlString=$urlString, extras=$extras)"
}
