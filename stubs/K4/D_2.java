// Stand-in for D_2, an obfuscated Play services Maps class (tile overlay options; its served
// counterpart carries other names): the option fields the google_maps plug-in code sets.
package K4;

/** Options of a tile overlay. */
public final class D_2 {
    /** Visible. */
    public boolean b = true;
    /** Z index. */
    public float c;
    /** Fades in. */
    public boolean d = true;
    /** Transparency, 0 to 1. */
    public float e;
}
