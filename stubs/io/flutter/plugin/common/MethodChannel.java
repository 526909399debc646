// Stand-in for io.flutter.plugin.common.MethodChannel of the Flutter embedding (no registry serves
// it): method calls over a BinaryMessenger, working in-process. A call travels as the standard
// encoding of [method, arguments]; a reply as [result] on success, [code, message, details] on
// error, and null when the method is not implemented.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A named channel of method calls. */
public class MethodChannel {

    private final BinaryMessenger messenger;
    private final String name;
    private final MessageCodec<Object> codec = StandardMessageCodec.INSTANCE;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    /** Calls the method on the other side; the callback receives the outcome. */
    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, codec.encodeMessage(Arrays.asList(method, arguments)),
                callback == null ? null : reply -> {
                    Object decoded = codec.decodeMessage(reply);
                    if (!(decoded instanceof List)) {
                        callback.notImplemented();
                        return;
                    }
                    List<?> envelope = (List<?>) decoded;
                    if (envelope.size() == 1) {
                        callback.success(envelope.get(0));
                    } else {
                        callback.error((String) envelope.get(0), (String) envelope.get(1),
                                envelope.get(2));
                    }
                });
    }

    /** Registers the handler of calls from the other side; null removes it. */
    public void setMethodCallHandler(final MethodCallHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> {
            List<?> call = (List<?>) codec.decodeMessage(message);
            MethodCall methodCall = new MethodCall((String) call.get(0), call.get(1));
            handler.onMethodCall(methodCall, new Result() {
                @Override
                public void success(Object result) {
                    reply.reply(codec.encodeMessage(Collections.singletonList(result)));
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    reply.reply(codec.encodeMessage(
                            Arrays.asList(errorCode, errorMessage, errorDetails)));
                }

                @Override
                public void notImplemented() {
                    reply.reply(null);
                }
            });
        });
    }

    /** Handles calls arriving on the channel. */
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** The outcome of a method call; exactly one method is called once. */
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
