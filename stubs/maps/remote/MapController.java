// Stand-in for the map controller of the Flutter maps plug-in (no registry serves the plug-in):
// one map, its screen density, its overlays and shapes, and the reply waiting for the map.
package maps.remote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The plug-in's side of one map. */
public class MapController {

    /** The map, or null until it is ready. */
    public I4.a_2 map;
    public float density = 1f;
    public boolean ready;
    public final OverlayRegistry registry = new OverlayRegistry();
    /** The options applied to the map, by name. */
    public final Map<String, Object> options = new HashMap<>();
    /** The reply that waits for the map, if any. */
    public MapResultCallback pendingCallback;

    private final List<List<Object>> shapes = new ArrayList<>();

    /** Makes [newMap] the map and answers the waiting reply. */
    public void onMapReady(I4.a_2 newMap) {
        map = newMap;
        ready = true;
        MapResultCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            callback.send();
        }
    }

    public boolean hasOverlay(String id) {
        return registry.overlays.containsKey(id);
    }

    public Object getOverlay(String id) {
        return registry.overlays.get(id);
    }

    /** Adds three lists of shapes (polygons, lines, circles, as Dart groups them). */
    @SuppressWarnings("unchecked")
    public void addPolygons(List first, List second, List third) {
        shapes.add(new ArrayList<Object>(first));
        shapes.add(new ArrayList<Object>(second));
        shapes.add(new ArrayList<Object>(third));
    }

    /** Removes the shapes with the given ids from each of the three lists. */
    public void removePolygons(List first, List second, List third) {
        for (List<Object> group : shapes) {
            group.removeAll(first);
            group.removeAll(second);
            group.removeAll(third);
        }
    }

    /** The map position on screen of [position]; the stand-in map has no projection, so itself. */
    public Object toCameraPosition(MapErrors.MapPositionMessage position) {
        return position;
    }
}
