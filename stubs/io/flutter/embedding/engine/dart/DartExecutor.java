// Stand-in for io.flutter.embedding.engine.dart.DartExecutor of the Flutter embedding (no registry
// serves it). There is no Dart VM here: the executor is the platform end of an in-process message
// pipe, and getDartSide() is the other end, which a host (the example) uses in place of Dart code.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The platform end of the engine's messenger. */
public class DartExecutor implements BinaryMessenger {

    private final Map<String, BinaryMessageHandler> platformHandlers = new ConcurrentHashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new ConcurrentHashMap<>();
    private final BinaryMessenger dartSide = new End(platformHandlers, dartHandlers);
    private final BinaryMessenger platformSide = new End(dartHandlers, platformHandlers);

    /** The messenger of the Dart end: what it sends reaches the platform handlers, and back. */
    public BinaryMessenger getDartSide() {
        return dartSide;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        platformSide.send(channel, message);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        platformSide.send(channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        platformSide.setMessageHandler(channel, handler);
    }

    /** One end: sends to the handlers of the other end and registers its own. */
    private static final class End implements BinaryMessenger {
        private final Map<String, BinaryMessageHandler> peer;
        private final Map<String, BinaryMessageHandler> own;

        End(Map<String, BinaryMessageHandler> peer, Map<String, BinaryMessageHandler> own) {
            this.peer = peer;
            this.own = own;
        }

        @Override
        public void send(String channel, ByteBuffer message) {
            send(channel, message, null);
        }

        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) {
            BinaryMessageHandler handler = peer.get(channel);
            BinaryReply reply = callback != null ? callback : r -> { };
            if (handler == null) {
                // No handler on the other end: the reply is null, as in the engine.
                reply.reply(null);
                return;
            }
            if (message != null) {
                message.rewind();
            }
            handler.onMessage(message, r -> reply.reply(r == null ? null : (ByteBuffer) r.rewind()));
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            if (handler == null) {
                own.remove(channel);
            } else {
                own.put(channel, handler);
            }
        }
    }
}
