// Stand-in for io.flutter.plugin.common.BasicMessageChannel of the Flutter embedding (no registry
// serves it): a named channel over a BinaryMessenger with a codec, working in-process.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** A named channel that exchanges codec-encoded messages with the other side. */
public final class BasicMessageChannel<T> {

    private final BinaryMessenger messenger;
    private final String name;
    private final MessageCodec<T> codec;

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /** The task queue is accepted for the Pigeon-generated callers; handlers run on the caller. */
    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec,
            BinaryMessenger.TaskQueue taskQueue) {
        this(messenger, name, codec);
    }

    public void send(T message) {
        send(message, null);
    }

    /** Sends a message; the callback receives the decoded reply. */
    public void send(T message, final Reply<T> callback) {
        messenger.send(name, codec.encodeMessage(message), callback == null ? null
                : new BinaryMessenger.BinaryReply() {
                    @Override
                    public void reply(ByteBuffer reply) {
                        callback.reply(codec.decodeMessage(reply));
                    }
                });
    }

    /** Registers the handler of incoming messages; null removes it. */
    public void setMessageHandler(final MessageHandler<T> handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(ByteBuffer message, final BinaryMessenger.BinaryReply reply) {
                handler.onMessage(codec.decodeMessage(message), new Reply<T>() {
                    @Override
                    public void reply(T value) {
                        reply.reply(codec.encodeMessage(value));
                    }
                });
            }
        });
    }

    /** Handles one incoming message. */
    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    /** Delivers a reply. */
    public interface Reply<T> {
        void reply(T reply);
    }
}
