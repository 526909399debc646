// Stand-in for the tile-overlay registry of the Flutter maps plug-in (no registry serves the
// plug-in): the overlays of one map by id.
package maps.remote;

import java.util.HashMap;
import java.util.Map;

/** The tile overlays of one map, by id. */
public final class OverlayRegistry {
    public final Map<String, Object> overlays = new HashMap<>();
}
