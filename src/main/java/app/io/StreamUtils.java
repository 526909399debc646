package app.io;

import com.google.common.primitives.Ints;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * Utility {@code static} methods for use with byte sources and sinks and their I/O streams.
 *
 */
public final class StreamUtils {

    // The maximum size of array to allocate.
    private static final int MAX_ARRAY_LEN = Integer.MAX_VALUE - 8;

    static final int BUFFER_SIZE = 8192;

    static {
        // An output stream that discards everything written to it.
        new OutputStream() {
                /** Discards the specified byte. */
                @Override public void write(int b) {
                }

                /** Discards the specified byte array. */
                @Override public void write(byte[] b) {
                    Preconditions.checkNotNull(b);
                }

                /** Discards the specified byte array. */
                @Override public void write(byte[] b, int off, int len) {
                    Preconditions.checkNotNull(b);
                    // This enforces 0 <= off <= off + len <= b.length, so bad arguments throw even
                    // though nothing is written.
                    Preconditions.checkPositionIndexes(off, off + len, b.length);
                }

                @Override public String toString() {
                    return "ByteStreams.nullOutputStream()";
                }
            };
    }


    /**
     * The first buffer is 128 bytes, because highestOneBit(0) * 2 is 0 and max lifts that to 128.
     * The sizes then run 512, 2048 and 8192, and from 16384 on each buffer doubles.
     */
    public static byte[] toByteArray(InputStream src) throws IOException {
        ArrayDeque<byte[]> bufs = new ArrayDeque<>(20);
        int bufSize = Math.min(BUFFER_SIZE, Math.max(128, Integer.highestOneBit(0) * 2));
        int totalLen = 0;

        while (totalLen < MAX_ARRAY_LEN) {
            // This cap keeps the total from passing MAX_ARRAY_LEN even when the next buffer would
            // be larger.
            int numBytesToAllocate = Math.min(bufSize, MAX_ARRAY_LEN - totalLen);
            // allocate and read the actual bytes
            byte[] buf = new byte[numBytesToAllocate];
            bufs.add(buf);
            int off = 0;
            // Each buffer is filled completely before a new one is made, so only the last buffer
            // can be partly filled.
            while (off < numBytesToAllocate) {
                int read = src.read(buf, off, numBytesToAllocate - off);
                if (read == -1) {
                    return concatBuffers(bufs, totalLen);
                }
                off += read;
                totalLen += read;
            }
            // Grow the next buffer: quadruple while small, then double.
            bufSize = Ints.saturatedCast((long) bufSize * (bufSize < 4096 ? 4 : 2));
        }

        // The maximum size was reached; any further byte means the input does not fit.
        if (src.read() != -1) {
            // The input is rejected rather than silently truncated at MAX_ARRAY_LEN.
            throw new OutOfMemoryError(
                    "input is too large to fit in a byte array");
        }
        return concatBuffers(bufs, MAX_ARRAY_LEN);
    }

    /**
     * totalLen may be less than the sum of the buffer lengths, because the last buffer can be
     * partly filled. Example: buffers of 128 and 512 bytes with totalLen 600 copy the first buffer
     * into 600 bytes, then 472 bytes from the second buffer at offset 128.
     */
    public static byte[] concatBuffers(ArrayDeque<byte[]> bufs, int totalLen) {
        if (bufs.isEmpty()) {
            return new byte[0];
        } else {
            byte[] result = bufs.remove();
            // If the input fits the first buffer exactly, that buffer is returned without copying.
            // With totalLen 0, copyOf gives an empty array and remaining is negative, so the loop
            // is skipped.
            if (result.length == totalLen) {
                return result;
            } else {
                int remaining = totalLen - result.length;
                result = Arrays.copyOf(result, totalLen);
                while (remaining > 0) {
                    byte[] buf = bufs.remove();
                    int bytesToCopy = Math.min(remaining, buf.length);
                    System.arraycopy(buf, 0, result, totalLen - remaining, bytesToCopy);
                    remaining -= bytesToCopy;
                }
                return result;
            }
        }
    }
}
