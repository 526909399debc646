// Stand-in for io.flutter.plugin.common.BinaryMessenger of the Flutter embedding (no registry
// serves it): the members the tree calls, working in-process.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Sends binary messages on named channels and routes incoming ones to registered handlers. */
public interface BinaryMessenger {

    void send(String channel, ByteBuffer message);

    void send(String channel, ByteBuffer message, BinaryReply callback);

    /** Registers (or, with null, removes) the handler of messages arriving on a channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    /** Marker of the queue on which handlers may run; this stand-in runs them on the caller. */
    interface TaskQueue {}

    /** Handles one incoming message; must reply exactly once. */
    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    /** Receives the reply to a message (null when no handler answered). */
    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
