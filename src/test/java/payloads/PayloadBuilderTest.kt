/*
 * Builds in-app request bodies through PayloadBuilder and inspects the resulting JsonObject. The
 * track payload nests event name, time and attributes under event. It puts identifiers, query
 * params, screen name, contexts and campaign context at the top level and drops blank or empty
 * parts. The test payload adds test_data only when a test campaign is given. The user payload
 * spreads its attributes into the top level beside query_params and meta.
 */
package payloads

import app.inapp.model.CampaignMeta
import app.inapp.model.RequestExtras
import app.inapp.network.TrackEventRequest
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import requests.RequestAttributes
import requests.RequestValue
import requests.TestDataRequest
import requests.UserRequest

/** The in-app request bodies. */
class PayloadBuilderTest {

    /**
     * Query parameters shared by every request here; each payload is expected to carry them under
     * query_params.
     */
    private val query = RequestValue(JSONObject().put("os", "ANDROID").put("sdk_ver", 1))

    @Test fun trackPayloadCarriesEventScreenContextsAndCampaignContext() {
        val request = TrackEventRequest(
            null, "c1", "Home", setOf("sale"),
            RequestExtras(JSONObject().put("price", 9.5), "purchase", 1700000000000L),
            CampaignMeta.Reference("c0", JSONObject().put("cid", "c0")), null, query
        )
        // Identifiers are assigned as a property after construction, not passed in, and come out
        // under the identifiers key.
        request.identifiers = RequestAttributes(mapOf("uid" to JsonPrimitive("u1")))
        val body = PayloadBuilder.buildTrackPayload(request)
        val event = body.getValue("event").jsonObject
        assertEquals("purchase", event.getValue("name").jsonPrimitive.content)
        assertEquals(1700000000000L, event.getValue("time").jsonPrimitive.content.toLong())
        assertEquals(9.5, event.getValue("attributes").jsonObject.getValue("price").jsonPrimitive.content.toDouble(), 0.0)
        assertEquals("u1", body.getValue("identifiers").jsonObject.getValue("uid").jsonPrimitive.content)
        assertEquals("ANDROID", body.getValue("query_params").jsonObject.getValue("os").jsonPrimitive.content)
        assertEquals("Home", body.getValue("screen_name").jsonPrimitive.content)
        assertEquals(listOf("sale"), body.getValue("contexts").jsonArray.map { it.jsonPrimitive.content })
        assertEquals("c0", body.getValue("campaign_context").jsonObject.getValue("cid").jsonPrimitive.content)
    }

    @Test fun emptyPartsAreLeftOut() {
        // A blank screen name, empty contexts and null extras, campaign and identifiers leave only
        // query_params in the body.
        val body = PayloadBuilder.buildTrackPayload(TrackEventRequest(null, "c1", " ", emptySet(), null, null, null, query))
        assertEquals(setOf("query_params"), body.keys)
        // The empty session-attributes object is still written, unlike the absent test campaign.
        val test = PayloadBuilder.buildTestPayload(TestDataRequest(query, null, JsonObject(emptyMap()), RequestAttributes(emptyMap())))
        assertEquals(setOf("query_params", "user_session_attributes"), test.keys)
    }

    @Test fun testPayloadNamesTheTestCampaign() {
        val body = PayloadBuilder.buildTestPayload(
            TestDataRequest(query, TestDataRequest.TestCampaign("t1", "3"), JsonObject(emptyMap()), RequestAttributes(emptyMap()))
        )
        val testData = body.getValue("test_data").jsonObject
        assertEquals("t1", testData.getValue("test_cid").jsonPrimitive.content)
        assertEquals("3", testData.getValue("test_inapp_version").jsonPrimitive.content)
    }

    @Test fun userPayloadPutsAttributesAtTopLevelUnderItsOwnKeys() {
        // The attribute named meta collides with the meta request value; the assertions expect
        // meta to hold the bid object, so the request value takes the key.
        val body = PayloadBuilder.buildUserPayload(
            UserRequest(
                RequestAttributes(mapOf("name" to JsonPrimitive("Ann"), "meta" to JsonPrimitive("x"))),
                JsonPrimitive("q"), JsonObject(mapOf("bid" to JsonPrimitive("b1")))
            )
        )
        assertEquals("Ann", body.getValue("name").jsonPrimitive.content)
        assertEquals("q", body.getValue("query_params").jsonPrimitive.content)
        assertEquals("b1", body.getValue("meta").jsonObject.getValue("bid").jsonPrimitive.content)
        assertFalse(body.containsKey("identifiers"))
    }
}
