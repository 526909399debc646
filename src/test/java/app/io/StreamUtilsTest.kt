/*
 * Checks that StreamUtils.toByteArray returns every byte of a stream whose bulk reads give at most
 * 7 bytes each, for many lengths, and an empty array for an empty stream.
 */
package app.io

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.ByteArrayInputStream
import java.io.InputStream

/** A stream read whole, across buffers that grow, from a source giving few bytes a read. */
class StreamUtilsTest {

    private fun trickle(bytes: ByteArray) = object : InputStream() {
        val inner = ByteArrayInputStream(bytes)
        override fun read() = inner.read()
        override fun read(b: ByteArray, off: Int, len: Int) = inner.read(b, off, minOf(len, 7))
    }

    @Test fun wholeStreamIsReadWhateverItsLength() {
        // Size 0 checks empty input, 128 and 129 sit on either side of 128, and 20,000 needs
        // thousands of short reads.
        for (size in listOf(0, 1, 128, 129, 640, 20_000)) {
            val bytes = ByteArray(size) { (it * 31).toByte() }
            assertArrayEquals("size $size", bytes, StreamUtils.toByteArray(trickle(bytes)))
        }
        assertEquals(0, StreamUtils.toByteArray(ByteArrayInputStream(ByteArray(0))).size)
    }
}
