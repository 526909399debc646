// Stand-in for io.flutter.plugin.common.MessageCodec of the Flutter embedding (no registry serves
// it).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Encodes messages to and decodes them from binary form. */
public interface MessageCodec<T> {

    ByteBuffer encodeMessage(T message);

    T decodeMessage(ByteBuffer message);
}
