package app.session

import testinapp.TestCampaignInfo

/**
 * Session termination meta data.
 * It contains the termination reason as well as the test in-app campaign meta.
 */
data class SessionTerminationMeta(
    val sessionTerminationType: SessionTerminationReason,
    val testInAppMeta: TestCampaignInfo
)
