/*
 * Checks equals, hashCode and toString of CampaignContext and SelfHandledCampaign, using values
 * built by hand.
 */
package app.campaign.data

import app.inapp.rules.DisplayRules
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

/** Identity of campaign models. */
class CampaignModelsTest {

    @Test fun contextEqualityIgnoresThePayloadAndSelfHandledCampaignsCompareAllFields() {
        val context = CampaignContext("w", JSONObject().put("x", 1), hashMapOf<String, Any>("k" to "v"))
        // Context equality follows the first string and the map but not the JSON payload, while
        // toString prints only the payload.
        assertEquals(context, CampaignContext("w", JSONObject(), hashMapOf<String, Any>("k" to "v")))
        assertNotEquals(context, CampaignContext("w2", JSONObject(), hashMapOf<String, Any>("k" to "v")))
        assertNotEquals(context, CampaignContext("w", JSONObject(), hashMapOf<String, Any>("k" to "w")))
        assertEquals("{\"x\":1}", context.toString())

        val rules = DisplayRules("Home", setOf("c"), null)
        val one = SelfHandledCampaign("p", 10, rules)
        val same = SelfHandledCampaign("p", 10, DisplayRules("Home", setOf("c"), null))
        // A separately built but equal DisplayRules keeps the campaigns equal, with equal hash
        // codes, so the rules compare by value.
        assertEquals(one, same)
        assertEquals(one.hashCode(), same.hashCode())
        // The interval and the rules each take part in equality: 10 against 11, or Home against
        // Cart, breaks it.
        assertNotEquals(one, SelfHandledCampaign("p", 11, rules))
        assertNotEquals(one, SelfHandledCampaign("p", 10, DisplayRules("Cart", setOf("c"), null)))
    }
}
