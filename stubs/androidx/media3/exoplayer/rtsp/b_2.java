// Stand-in for an RTSP data loadable of Media3 ExoPlayer (served, but under an obfuscated name):
// the holder of its event listener.
package androidx.media3.exoplayer.rtsp;

public class b_2 {

    public final Holder c;

    public b_2(Holder holder) {
        this.c = holder;
    }

    public static class Holder {
        public final Object listener;

        public Holder(Object listener) {
            this.listener = listener;
        }
    }
}
