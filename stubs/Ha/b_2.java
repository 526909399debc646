// Stand-in for b_2, the obfuscated name under which Flutter plug-in code in the tree uses
// BasicMessageChannel of the Flutter embedding (no registry serves it): its handler interface,
// and an adapter that registers such a handler on a real channel.
package Ha;

import io.flutter.plugin.common.BasicMessageChannel;

/** A message channel (only its handler interface is used). */
public final class b_2 {
    private b_2() {}

    /** Handles one incoming message. */
    public interface c_2<T> {
        /** Handles the message and replies once. */
        void i(T message, a_2<T> reply);
    }

    /** Registers a handler of this form on a channel; null removes it. */
    public static <T> void setMessageHandler(BasicMessageChannel<T> channel, c_2<T> handler) {
        if (handler == null) {
            channel.setMessageHandler(null);
            return;
        }
        channel.setMessageHandler((message, reply) -> handler.i(message, reply::reply));
    }
}
