package app.sharedprefs.codec

import org.junit.Assert.assertEquals
import org.junit.Test

/** The store options Dart sends, through the shared-preferences plug-in's channel codec. */
class SharedPrefsCodecTest {

    @Test fun optionsAndPlainValuesRoundTrip() {
        val codec = SharedPrefsMessageCodec()
        val message = listOf(SharedPreferencesPigeonOptions("pre_", true), SharedPreferencesPigeonOptions(null, false), "plain", 3L)
        val buffer = codec.encodeMessage(message)
        buffer.rewind()
        assertEquals(message, codec.decodeMessage(buffer))
    }
}
