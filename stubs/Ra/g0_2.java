// Stand-in for g0_2, an obfuscated interface of the google_maps Flutter plug-in (the sink of tile
// overlay options; no registry serves the plug-in): the setters its code calls.
package Ra;

/** Receives tile overlay options. */
public interface g0_2 {
    /** Fade in. */
    void c(boolean fadeIn);

    /** Transparency. */
    void b(float transparency);

    void setVisible(boolean visible);

    /** Z index. */
    void a(float zIndex);
}
