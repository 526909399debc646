package app.advertising

import androidx.media3.common.util.ParsableByteArray
import androidx.media3.extractor.ExtractorInput

class AdvertisingInfo {

    @JvmField
    val data: Any

    // Also serves as the running count of bytes consumed by readVarint().
    @JvmField
    var limitAdTracking: Int

    constructor(advertisingId: String, limitAdTracking: Int) {
        data = advertisingId
        this.limitAdTracking = limitAdTracking
    }

    constructor() {
        data = ParsableByteArray(8)
        limitAdTracking = 0
    }

    // Reads a variable-length integer whose length is given by the first set bit of its leading byte.
    fun readVarint(input: ExtractorInput): Long {
        val buffer = data as ParsableByteArray
        input.readFully(buffer.data, 0, 1, false)
        val firstByte: Int = buffer.data[0].toInt() and 0xff
        // A zero leading byte has no marker bit, so Long.MIN_VALUE is returned as a sentinel and
        // the counter is unchanged.
        if (firstByte == 0) {
            return Long.MIN_VALUE
        }
        var mask = 0x80
        var extraBytes = 0
        var tempFirstByte = firstByte
        // Each leading zero bit adds one byte: 0x41 gives mask 0x40, so one extra byte follows.
        while ((tempFirstByte and mask) == 0) {
            mask = mask shr 1
            extraBytes++
        }
        // Clears the marker bit, so it is not part of the value. With 0x41 then 0x02, this reads
        // 0x0102 = 258.
        tempFirstByte = tempFirstByte and mask.inv()
        var accumulated = tempFirstByte.toLong()
        input.readFully(buffer.data, 1, extraBytes, false)
        for (i in 0 until extraBytes) {
            accumulated = accumulated shl 8
            accumulated = accumulated or (buffer.data[i + 1].toLong() and 0xffL)
        }
        // Counts the leading byte plus the extra bytes, here 2.
        limitAdTracking += 1 + extraBytes
        return accumulated
    }
}
