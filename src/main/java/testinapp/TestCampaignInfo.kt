package testinapp

import kotlinx.serialization.json.JsonElement

/**
 * The test campaign of a running test in-app session: its id, the campaign attributes from the
 * push that started it, the test in-app version and when the session started (epoch millis).
 * Callers read the id also as [id] and the start as [timestamp].
 */
class TestCampaignInfo(
    @JvmField val campaignId: String,
    @JvmField val campaignAttributes: JsonElement,
    @JvmField val testInAppVersion: String,
    @JvmField val sessionStartTime: Long
) {
    val id: String get() = campaignId

    val timestamp: Long get() = sessionStartTime

    override fun equals(other: Any?): Boolean =
        other is TestCampaignInfo && other.campaignId == campaignId && other.testInAppVersion == testInAppVersion &&
            other.sessionStartTime == sessionStartTime && other.campaignAttributes == campaignAttributes

    override fun hashCode(): Int = campaignId.hashCode() * 31 + sessionStartTime.hashCode()

    override fun toString(): String =
        "TestCampaignInfo(campaignId=$campaignId, campaignAttributes=$campaignAttributes, " +
            "testInAppVersion=$testInAppVersion, sessionStartTime=$sessionStartTime)"
}
