/*
 * Decodes and encodes the SDK's wire models with the default Json instance and checks field names
 * and defaults. ConfigResponse reads short keys and keeps its defaults for absent fields, so an
 * empty object equals the no-argument instance. BatchMetaData requires its batch number.
 * DeviceAttributeDataPoint keeps a Long or a String value through a round trip. The remote-log
 * payload is written under snake_case keys.
 */
package network.config

import app.log.LogRequestField
import app.log.LogRequestLakeField
import app.log.LogRequestPayload
import batch.data.BatchMetaData
import batch.data.DeviceAttributeDataPoint
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/** The remote config, batch meta, device attribute and remote-log models in their JSON form. */
class ModelJsonTest {

    @Test fun remoteConfigReadsShortKeysAndKeepsDefaults() {
        // The JSON sets only app state, event batch count, blacklisted events and the OEM map; the
        // other fields asserted below keep their constructor defaults.
        val config = Json.decodeFromString(
            ConfigResponse.serializer(),
            """{"a_s":"blocked","e_b_c":50,"b_e":["spam"],"pg_b_o":{"oem":1}}"""
        )
        assertEquals("blocked", config.appState)
        assertEquals(50, config.eventBatchCount)
        assertEquals(setOf("spam"), config.blackListedEvents)
        assertEquals(mapOf("oem" to 1), config.gifBlackListedOEMs)
        assertEquals("allowed", config.inAppState)
        assertEquals(1800L, config.dataSyncRetryInterval)
        assertEquals(1000, config.reportAddMaxRetryCount)
        assertEquals(604_800L, config.syncInterval)
        assertEquals(ConfigResponse(), Json.decodeFromString(ConfigResponse.serializer(), "{}"))
    }

    @Test fun batchMetaNeedsItsIdsAndDeviceValuesKeepTheirKind() {
        val meta = Json.decodeFromString(BatchMetaData.serializer(), """{"bid":"b","request_time":"t","b_num":2}""")
        assertEquals(2L, meta.batchNumber)
        assertTrue(meta.source.isEmpty())
        // Without b_num decoding fails, so the batch number is required, unlike source, which
        // defaults to empty.
        assertThrows(SerializationException::class.java) {
            Json.decodeFromString(BatchMetaData.serializer(), """{"bid":"b","request_time":"t"}""")
        }
        // attributeValue holds either a number or text; the round trip must give back 5 as a Long,
        // not as text or an Int.
        val point = DeviceAttributeDataPoint("n", 5L, trackedTime = 9)
        val json = Json.encodeToString(DeviceAttributeDataPoint.serializer(), point)
        assertEquals(5L, Json.decodeFromString(DeviceAttributeDataPoint.serializer(), json).attributeValue)
        val text = DeviceAttributeDataPoint("n", "v", trackedTime = 9)
        assertEquals(text, Json.decodeFromString(DeviceAttributeDataPoint.serializer(), Json.encodeToString(DeviceAttributeDataPoint.serializer(), text)))
    }

    @Test fun remoteLogBodyUsesWireKeys() {
        val lake = LogRequestLakeField("boom", trace = "at x")
        val body = Json.encodeToJsonElement(
            LogRequestPayload.serializer(),
            LogRequestPayload(listOf(LogRequestField("error", "2024-01-01", lake)), JsonObject(emptyMap()))
        ).jsonObject
        // Each LogRequestField becomes an entry of the logs array with log_type, sent_time and a
        // lake_fields object whose message is written as msg.
        val entry = body.getValue("logs").jsonArray[0].jsonObject
        assertEquals("error", entry.getValue("log_type").jsonPrimitive.content)
        assertEquals("2024-01-01", entry.getValue("sent_time").jsonPrimitive.content)
        val fields = entry.getValue("lake_fields").jsonObject
        assertEquals("boom", fields.getValue("msg").jsonPrimitive.content)
        assertEquals("at x", fields.getValue("trace").jsonPrimitive.content)
        assertTrue(body.containsKey("query_params"))
    }
}
