// Stand-in for the RTSP media period of Media3 ExoPlayer (served, but under obfuscated names and
// private members): its client, the interleaved-transport flag and the track set-up step.
package androidx.media3.exoplayer.rtsp;

import java.util.HashMap;
import java.util.Map;

public class f_2 {

    public final Client d = new Client();

    /** True once a track streams over the RTSP connection itself. */
    public boolean F;

    /** Sets up the next track; the stand-in has none. */
    public void y() {
    }

    public static class Client {
        public final MessageChannel s = new MessageChannel();
    }

    /** Interleaved-data listeners by channel. */
    public static class MessageChannel {
        public final Map<Integer, Object> c = new HashMap<>();
    }

    /** The load information of one track: its transport. */
    public static class d_2 {
        public String c;
        public final f_2 this$0;

        public d_2(f_2 period) {
            this.this$0 = period;
        }
    }
}
