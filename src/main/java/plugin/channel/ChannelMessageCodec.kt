/*
 * Both overrides of Flutter's standard message codec fall through to the parent, so every value is
 * read and written in the standard encoding.
 */
package plugin.channel

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

class ChannelMessageCodec : StandardMessageCodec() {
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        return when (type) {
            else -> super.readValueOfType(type, buffer)
        }
    }

    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        when (value) {
            else -> super.writeValue(stream, value)
        }
    }
}
