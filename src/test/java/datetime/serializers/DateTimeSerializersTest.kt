/*
 * Checks that TimeBasedSerializer writes a time-based unit as an object holding its length in
 * nanoseconds and reads it back. For DateTimeUnit.SECOND that length is 1,000,000,000. It also
 * checks that TimeZoneSerializer writes and reads a zone as its ID string.
 */
package datetime.serializers

import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.TimeZone
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** Date-time units and zones as JSON. */
class DateTimeSerializersTest {

    @Test fun unitsAndZonesRoundTrip() {
        val json = Json.encodeToString(TimeBasedSerializer, DateTimeUnit.SECOND)
        assertEquals("""{"nanoseconds":1000000000}""", json)
        assertEquals(DateTimeUnit.SECOND, Json.decodeFromString(TimeBasedSerializer, json))
        // An empty object has no nanoseconds field, so the test expects decoding to fail.
        assertThrows(SerializationException::class.java) { Json.decodeFromString(TimeBasedSerializer, "{}") }
        assertEquals("\"Europe/Paris\"", Json.encodeToString(TimeZoneSerializer, TimeZone.of("Europe/Paris")))
        assertEquals(TimeZone.of("Asia/Tokyo"), Json.decodeFromString(TimeZoneSerializer, "\"Asia/Tokyo\""))
    }
}
