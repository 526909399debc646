/*
 * Exercises DateUtils ISO parsing and formatting, HexFormatter's byte output, and
 * JsonUtils.toStringSet. Robolectric supplies the Android logging that error paths use.
 */
package app.support

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** ISO times and epoch seconds, hex bytes, JSON arrays as string sets (errors log through Android). */
@RunWith(RobolectricTestRunner::class)
class SupportHelpersTest {

    @Test fun isoTimesReadWithOrWithoutZoneAndWriteInUtc() {
        // A time without a zone is read as UTC; 1_577_836_800_000 ms is 2020-01-01T00:00:00Z.
        assertEquals(1_577_836_800_000L, DateUtils.parseIsoToMillis("2020-01-01T00:00:00"))
        assertEquals(1_577_836_800_500L, DateUtils.parseIsoToMillis("2020-01-01T00:00:00.500Z"))
        // 05:30 at +05:30 is midnight UTC, so the result matches the zone-less case.
        assertEquals(1_577_836_800_000L, DateUtils.parseIsoToMillis("2020-01-01T05:30:00+05:30"))
        // Taken in whole seconds before the stamp, so the stamp must fall between this value and
        // the epoch seconds read afterwards.
        val before = System.currentTimeMillis() / 1000
        val stamp = DateUtils.currentIsoTimestamp()
        // The stamp has whole seconds and a Z suffix, and the stamp itself is the failure message.
        assertTrue(stamp, stamp.matches(Regex("""\d{4}-\d\d-\d\dT\d\d:\d\d:\d\dZ""")))
        val seconds = DateUtils.parseIsoToMillis(stamp) / 1000
        assertTrue(seconds in before..DateUtils.currentEpochSeconds())
    }

    @Test fun bytesBecomeTwoLowerCaseHexDigits() {
        val hex = HexFormatter(0)
        // A byte of 10 gives a two-digit, zero-padded, lower-case result.
        assertEquals("0a", hex.invoke(10.toByte()))
        // -1 gives "ff" and -128 gives "80", so bytes are formatted as unsigned 0 to 255.
        assertEquals("ff", hex.invoke((-1).toByte()))
        assertEquals("80", hex.invoke(Byte.MIN_VALUE))
        // Built with 1 instead of 0, the same call gives Unit rather than a string.
        assertEquals(Unit, HexFormatter(1).invoke(10.toByte()))
    }

    @Test fun jsonArrayGivesItsNonBlankStringsOnceAndNothingOnError() {
        // The input mixes a blank string, a duplicate, a number and a nested object.
        val array = JSONArray(listOf("a", " ", "a", "b", 7)).put(JSONObject().put("k", 1))
        // The number and the object come back as their string forms, the blank is dropped and "a"
        // appears once.
        assertEquals(setOf("a", "b", "7", "{\"k\":1}"), JsonUtils.toStringSet(array))
        assertEquals(emptySet<String>(), JsonUtils.toStringSet(null))
        // A single null element empties the result for the whole array, as a null array does.
        assertEquals(emptySet<String>(), JsonUtils.toStringSet(JSONArray().put("a").put(null as Any?)))
    }
}
