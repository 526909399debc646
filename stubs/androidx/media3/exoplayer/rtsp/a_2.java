// Stand-in for an RTP data channel of Media3 ExoPlayer's RTSP support (served, but under an
// obfuscated name): its interleaved-data listener and local port.
package androidx.media3.exoplayer.rtsp;

public interface a_2 {

    /** The listener of data interleaved on the RTSP connection; null when the channel has none. */
    Object k();

    /** The channel's local port. */
    int f();
}
