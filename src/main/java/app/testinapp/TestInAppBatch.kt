package app.testinapp

import kotlinx.serialization.json.JsonElement
import testinapp.TestInAppEntity as TestInAppEvent

/**
 * The events tracked during one test in-app session of a campaign, sent together under
 * [batchId]; [campaignPath] is the campaign's trigger path when it has one.
 */
data class TestInAppBatch(
    val batchId: String,
    val campaignId: String,
    val campaignAttributes: JsonElement,
    val events: List<TestInAppEvent>,
    val campaignPath: JsonElement?,
)
