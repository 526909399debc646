// Stand-in for the tag that Media3 ExoPlayer's RTSP sender passes with a write (served, but under
// an obfuscated name the tree cannot point at).
package rtspio;

public final class WriteTag {
}
