package app.inapp.testing

/**
 * A test in-app asked for by push: the campaign, whether it is a test campaign, the delay in
 * seconds before it is shown and the test in-app version ("1": show it, "2": start a test session).
 */
class ShownInAppEvent(
    @JvmField val campaignId: String,
    @JvmField val isTest: Boolean,
    @JvmField val timeDelay: Long,
    @JvmField val version: String
) {
    override fun toString(): String = "ShownInAppEvent(campaignId=$campaignId, isTest=$isTest, timeDelay=$timeDelay, version=$version)"
}
