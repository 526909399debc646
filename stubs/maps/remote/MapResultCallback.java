// Stand-in for the wait-for-map reply of the Flutter maps plug-in (no registry serves the
// plug-in): answers the Dart caller once the map exists.
package maps.remote;

import java.util.ArrayList;

/** A reply that is sent once the map is ready. */
public final class MapResultCallback {
    private final ArrayList<Object> list;
    private final Ha.a_2 reply;

    public MapResultCallback(ArrayList<Object> list, Ha.a_2 reply) {
        this.list = list;
        this.reply = reply;
    }

    /** Sends the success reply (null at index 0). */
    @SuppressWarnings("unchecked")
    public void send() {
        list.add(0, null);
        reply.e(list);
    }
}
