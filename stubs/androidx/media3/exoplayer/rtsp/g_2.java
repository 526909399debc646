// Stand-in for the RTSP message channel of Media3 ExoPlayer (served, but under obfuscated names
// and private members the tree cannot point at): writes RTSP messages to the server.
package androidx.media3.exoplayer.rtsp;

import java.io.OutputStream;

public class g_2 {

    /** True once the channel is closed; write failures are then not reported. */
    public volatile boolean f;

    /** Told about write failures while the channel is open. */
    public MessageListener a;

    /** Hears of the channel's messages. */
    public interface MessageListener {
        /** Writing [data] to the server failed with [e]. */
        void onSendingFailed(byte[] data, Exception e);
    }

    /** Sends messages on the channel's output stream. */
    public static class e_2 {
        public final OutputStream a;
        public final g_2 this$0;

        public e_2(g_2 channel, OutputStream output) {
            this.this$0 = channel;
            this.a = output;
        }
    }
}
