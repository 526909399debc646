// Stand-in for a tile-overlay entry of the Flutter maps plug-in (no registry serves the plug-in).
package maps.remote;

/** One tile overlay of a map. */
public final class OverlayEntry {
    public final K4.C_2 overlay;

    public OverlayEntry(K4.C_2 overlay) {
        this.overlay = overlay;
    }
}
