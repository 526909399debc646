package app.advertising

import extractor.ReadableInput
import org.junit.Assert.assertEquals
import org.junit.Test

/** L5: EBML variable-length integers; the marker bit of the first byte gives the length. */
class VarintReaderTest {

    private fun input(vararg bytes: Int) = object : ReadableInput {
        var position = 0
        override fun readFully(target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean {
            for (i in 0 until length) target[offset + i] = bytes[position++].toByte()
            return true
        }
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
