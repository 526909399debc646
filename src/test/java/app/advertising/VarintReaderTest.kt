package app.advertising

import androidx.media3.common.C
import androidx.media3.extractor.DefaultExtractorInput
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.ByteArrayInputStream

/** EBML variable-length integers; the marker bit of the first byte gives the length. */
class VarintReaderTest {

    /** The served extractor input over the given bytes. */
    private fun input(vararg bytes: Int): DefaultExtractorInput {
        val stream = ByteArrayInputStream(ByteArray(bytes.size) { bytes[it].toByte() })
        return DefaultExtractorInput(stream::read, 0, C.LENGTH_UNSET.toLong())
    }

    @Test fun valuesAndBytesConsumed() {
        val reader = AdvertisingInfo()
        assertEquals(1L, reader.readVarint(input(0x81)))
        assertEquals(258L, reader.readVarint(input(0x41, 0x02)))
        assertEquals(0x0F_FF_FFL, reader.readVarint(input(0x2F, 0xFF, 0xFF)))
        assertEquals(6, reader.limitAdTracking)
        assertEquals(Long.MIN_VALUE, reader.readVarint(input(0x00)))
        assertEquals(6, reader.limitAdTracking)
    }
}
