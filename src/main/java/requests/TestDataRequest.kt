package requests

import kotlinx.serialization.json.JsonElement

/**
 * The body of a test in-app request: query parameters, the test campaign (id and in-app version)
 * when one is running, the user's session attributes and the identifiers.
 */
class TestDataRequest(
    @JvmField val queryParams: RequestValue,
    @JvmField val testCampaignInfo: TestCampaign?,
    @JvmField val userSessionAttributes: JsonElement,
    @JvmField val identifiers: RequestAttributes,
) {
    /** The running test campaign: its id and the in-app version it was built for. */
    class TestCampaign(@JvmField val cid: String, @JvmField val inappVersion: String)
}
