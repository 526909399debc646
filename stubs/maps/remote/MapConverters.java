// Stand-in for the converters of the Flutter maps plug-in (no registry serves the plug-in): they
// turn channel messages into map values and back; this host has no maps service, so the values
// stay in their message form.
package maps.remote;

import app.holders.ValueHolder;

/** Conversions between channel messages and map values. */
public final class MapConverters {

    private MapConverters() {
    }

    /** A camera update for the map, scaled by the screen [density]. */
    public static ValueHolder toCameraUpdate(MapErrors.CameraUpdateMessage update, float density) {
        final Object json = update == null ? null : update.json;
        return new ValueHolder(new B4.b_2() {
            @Override
            public String toString() {
                return "CameraUpdate(" + json + ", density=" + density + ")";
            }
        });
    }

    /** The channel form of the bounds of a region. */
    public static Object toLatLngBounds(Object bounds) {
        return bounds;
    }

    /** The channel form of a camera position. */
    public static Object toPosition(Object position) {
        return position;
    }

    /** Applies [options] to the map of [controller]. */
    public static void applyOptions(MapErrors.MapOptionsMessage options, MapController controller) {
        if (options != null && options.values != null) {
            controller.options.putAll(options.values);
        }
    }
}
