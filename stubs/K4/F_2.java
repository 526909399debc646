// Stand-in for F_2, an obfuscated Play services Maps class (a visible region; its served
// counterpart carries other names): its bounds.
package K4;

/** A visible region of a map: its bounds ({@link #e}). */
public final class F_2 {
    public final Object e;

    public F_2(Object bounds) {
        this.e = bounds;
    }
}
