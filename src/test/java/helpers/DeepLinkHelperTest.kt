/*
 * Checks how DeepLinkHelper.parseAttributes merges three JSON strings and a flag into one
 * attribute map. The strings hold general attributes, named latitude/longitude points and textual
 * values. The first test traces typed parsing, including that a point becomes a GeoLocation. The
 * second shows unparseable or blank strings being skipped. It also shows isInteractive turning
 * false only when the fourth argument is true.
 */
package helpers

import app.session2.GeoLocation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The plug-in's attribute strings → event attributes. */
class DeepLinkHelperTest {

    @Test fun attributesGeoPointsAndSdkValuesAreParsed() {
        val attributes = DeepLinkHelper.parseAttributes(
            """{"item":"shoe"," ":"blank","qty":2}""",
            """{"home":{"latitude":12.5,"longitude":-3.25}}""",
            """{"flag":"true","count":"42","ratio":"0.5","name":"x"}""",
            true
        ).attributes
        assertEquals("shoe", attributes["item"])
        assertEquals(2, attributes["qty"])
        // The whitespace-only key is expected to be left out of the map.
        assertFalse(attributes.containsKey(" "))
        val home = attributes["home"] as GeoLocation
        assertEquals(12.5, home.latitude, 0.0)
        assertEquals(-3.25, home.longitude, 0.0)
        // Values from the third string arrive as text and are typed on the way in: "true" becomes
        // a Boolean, "42" a Long, "0.5" a Double, and "x" stays a String.
        assertEquals(true, attributes["flag"])
        assertEquals(42L, attributes["count"])
        assertEquals(0.5, attributes["ratio"])
        assertEquals("x", attributes["name"])
    }

    @Test fun blankOrInvalidJsonIsSkippedAndOnlyTheFlagMakesItNonInteractive() {
        val properties = DeepLinkHelper.parseAttributes("not json", "  ", null, false)
        assertTrue(properties.attributes.isEmpty())
        assertTrue(properties.isInteractive)
        // With the flag true the result is non-interactive even though every string is null.
        assertFalse(DeepLinkHelper.parseAttributes(null, null, null, true).isInteractive)
    }
}
