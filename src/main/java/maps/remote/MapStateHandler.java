/*
 * Applies map options, converts camera positions and reads two map flags. Kind picks the
 * operation, and each path replies once through reply.e with a list whose slot 0 holds the result,
 * or null for commands. Any Throwable is replaced by MapErrors.wrap output. A RemoteException from
 * a remote call is rethrown as A5.n_2 so the same catch reports it.
 */
package maps.remote;

import android.os.RemoteException;

import app.tags.LogTag;

import java.util.ArrayList;
import java.util.Objects;

public final class MapStateHandler implements Ha.b_2.c_2 {
    public final int kind;
    public final MapController map;

    public MapStateHandler(MapController map, int kind) {
        this.kind = kind;
        this.map = map;
    }

    @Override
    public final void i(Object input, Ha.a_2 reply) {
        MapController controller = map;
        switch (kind) {
            case 0: {
                ArrayList<Object> list = new ArrayList();
                // The options are read before the try, so input that is not an ArrayList, or is
                // empty, throws without a reply.
                MapErrors.MapOptionsMessage options = (MapErrors.MapOptionsMessage) ((ArrayList) input).get(0);
                try {
                    controller.getClass();
                    // The options are applied straight to the controller. Success replies with
                    // null, and any exception while applying becomes the error reply.
                    MapConverters.applyOptions(options, controller);
                    list.add(0, null);
                } catch (Throwable e) {
                    list = MapErrors.wrap(e);
                }
                reply.e(list);
                return;
            }
            case 1: {
                ArrayList<Object> list = new ArrayList();
                MapErrors.MapPositionMessage position = (MapErrors.MapPositionMessage) ((ArrayList) input).get(0);
                try {
                    // The controller does the conversion, and its result, null included, is the
                    // single reply value.
                    list.add(0, controller.toCameraPosition(position));
                } catch (Throwable e) {
                    list = MapErrors.wrap(e);
                }
                reply.e(list);
                return;
            }
            case 2: {
                ArrayList<Object> list = new ArrayList();
                try {
                    I4.a_2 map = controller.map;
                    // A missing map throws NullPointerException, which the catch turns into the
                    // error reply.
                    Objects.requireNonNull(map);
                    boolean result;
                    try {
                        // Unlike the default branch, this flag comes straight from map.a and not
                        // from the tag returned by d().
                        result = map.a.V0();
                    } catch (RemoteException e) {
                        throw new A5.n_2(e);
                    }
                    list.add(0, Boolean.valueOf(result));
                } catch (Throwable e) {
                    list = MapErrors.wrap(e);
                }
                reply.e(list);
                return;
            }
        }
        // Every kind other than 0, 1 and 2 comes here and replies with the boolean from O on the
        // map's tag.
        ArrayList<Object> list = new ArrayList();
        try {
            I4.a_2 map = controller.map;
            Objects.requireNonNull(map);
            LogTag tag = map.d();
            tag.getClass();
            boolean result;
            try {
                result = ((J4.e_2) tag.value).O();
            } catch (RemoteException e) {
                throw new A5.n_2(e);
            }
            list.add(0, Boolean.valueOf(result));
        } catch (Throwable e) {
            list = MapErrors.wrap(e);
        }
        reply.e(list);
    }
}
