/*
 * Encodes a CampaignStats holding one PRIORITY event and checks the exact JSON, where each event
 * is written under the keys t and cids. It then checks that decoding gives back an equal object.
 */
package app.serialization

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import stats.CampaignStats
import stats.InAppStatEvent

/** The in-app stats reasons map as JSON. */
class StatsSerializerTest {

    @Test fun reasonsMapRoundTripsAndDuplicateEventsCollapse() {
        val stats = CampaignStats(mutableMapOf("PRIORITY" to mutableListOf(InAppStatEvent("t1", listOf("c1", "c2")))))
        val json = Json.encodeToString(CampaignStats.serializer(), stats)
        assertEquals("""{"PRIORITY":[{"t":"t1","cids":["c1","c2"]}]}""", json)
        assertEquals(stats, Json.decodeFromString(CampaignStats.serializer(), json))

        val read = Json.decodeFromString(
            CampaignStats.serializer(),
            """{"EXPIRY":[{"t":"b","cids":["c"]},{"t":"a"},{"t":"b","cids":["c"]}]}"""
        )
        // The event without cids decodes as InAppStatEvent("a"), and the repeated "b" event
        // appears once, in first-seen order.
        assertEquals(listOf(InAppStatEvent("b", listOf("c")), InAppStatEvent("a")), read.reasons["EXPIRY"])
    }
}
