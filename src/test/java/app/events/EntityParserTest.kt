/*
 * Feeds EntityParser the JSON that root builds and checks the SDK models it returns for events,
 * user attributes, push tokens, opt-outs and push payloads. root puts the app id APP under
 * accountMeta, and each parsed model carries it as its instance's app id. The cases cover values
 * that are kept or dropped, type names written in different letter cases, and input that throws.
 */
package app.events

import app.push.PushService
import app.session2.GeoLocation
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import plugin.base.model.OptOutType
import plugin.base.model.UserAttributeType
import java.util.Date

/** The plug-in's {accountMeta, data} JSON turned into the SDK's models. */
@RunWith(RobolectricTestRunner::class)
class EntityParserTest {

    private fun root(data: String) = JSONObject().put("accountMeta", JSONObject().put("appId", "APP")).put("data", JSONObject(data))

    @Test fun eventWithItsAttributeGroups() {
        // General, date-time and location attributes all land in the event's properties;
        // isNonInteractive true makes the event non-interactive.
        val event = EntityParser.parseEventData(root("""{"eventName":"BUY","isNonInteractive":true,"eventAttributes":{
            "generalAttributes":{"price":9.5," ":1},
            "dateTimeAttributes":{"at":"2024-05-01T10:00:00Z"},
            "locationAttributes":{"shop":{"latitude":1.5,"longitude":2.5}}}}"""))
        assertEquals("APP", event.instanceMeta.appId)
        assertEquals("BUY", event.eventName)
        val properties = event.properties
        assertEquals(9.5, properties.attributes["price"])
        // A blank attribute name is dropped while the rest of its group stays.
        assertFalse(properties.attributes.containsKey(" "))
        // The ISO string is parsed into a Date at exactly the epoch-millisecond value asserted.
        assertEquals(Date(1_714_557_600_000L), properties.dateTimeAttributes["at"])
        assertEquals(2.5, (properties.attributes["shop"] as GeoLocation).longitude, 0.0)
        assertFalse(properties.isInteractive)

        // A bad group is dropped; the others stay.
        val partial = EntityParser.parseEventData(root("""{"eventName":"E","eventAttributes":{
            "generalAttributes":{"a":1},"dateTimeAttributes":{"d":"yesterday"}}}""")).properties
        assertEquals(1, partial.attributes["a"])
        assertTrue(partial.dateTimeAttributes.isEmpty())
        assertTrue(partial.isInteractive)
        // A blank event name throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { EntityParser.parseEventData(root("""{"eventName":" "}""")) }
    }

    @Test fun attributesTokensAndOptOuts() {
        // Type names match regardless of case: both standard and UNIQUE parse.
        val standard = EntityParser.parseAttributeData(root("""{"attributeName":"age","type":"standard","attributeValue":30}"""))
        assertEquals(UserAttributeType.STANDARD, standard.type)
        assertEquals(30, standard.value)
        // A unique attribute's value comes back as a string, so 42 becomes "42".
        assertEquals("42", EntityParser.parseAttributeData(root("""{"attributeName":"id","type":"UNIQUE","attributeValue":42}""")).value)
        // A location attribute takes its coordinates from locationAttribute and not from
        // attributeValue, and the integers 3 and 4 become doubles.
        val location = EntityParser.parseAttributeData(
            root("""{"attributeName":"home","type":"location","locationAttribute":{"latitude":3,"longitude":4}}""")
        ).value as GeoLocation
        assertEquals(3.0, location.latitude, 0.0)

        // Service names map to PushService, so push_kit gives PUSH_KIT; an unknown name such as
        // apns throws IllegalArgumentException.
        val token = EntityParser.parseTokenData(root("""{"token":"t","service":"push_kit"}"""))
        assertEquals(PushService.PUSH_KIT, token.pushService)
        assertThrows(IllegalArgumentException::class.java) { EntityParser.parseTokenData(root("""{"token":"t","service":"apns"}""")) }

        val optOut = EntityParser.parseStatusData(root("""{"type":"data","state":true}"""))
        assertEquals(OptOutType.DATA, optOut.optOutType)
        assertTrue(optOut.optedOut)

        val push = EntityParser.parsePushData(root("""{"service":"fcm","payload":{"gcm_campaign_id":"c","n":5}}"""))
        // Every payload value becomes a string, so the number 5 becomes "5".
        assertEquals(mapOf("gcm_campaign_id" to "c", "n" to "5"), push.payload)
    }
}
