// Stand-in for a_2, an obfuscated Play services Maps class (a map; its served counterpart carries
// other names, and this host has no maps service). The map keeps its camera and settings in
// memory: its delegate ({@link #a}) moves the camera and answers one setting, b() gives the camera
// position, c() the projection and d() the UI settings.
package I4;

import app.loaders.ClassLoaderHolder;
import app.tags.LogTag;

/** One map. */
public final class a_2 {

    /** The map's delegate in the maps service. */
    public interface Delegate {
        /** Moves the camera by the wrapped update. */
        void v0(B4.b_2 update) throws android.os.RemoteException;

        /** One of the map's boolean settings. */
        boolean V0() throws android.os.RemoteException;
    }

    /** The in-memory state of the map. */
    private static final class State implements Delegate, J4.e_2, J4.d_2 {
        B4.b_2 camera;
        boolean setting;

        @Override public void v0(B4.b_2 update) { camera = update; }
        @Override public boolean V0() { return setting; }
        @Override public boolean f0() { return true; }
        @Override public boolean j1() { return true; }
        @Override public boolean e0() { return true; }
        @Override public boolean u1() { return true; }
        @Override public boolean O() { return true; }
        @Override public K4.F_2 w0() { return new K4.F_2(null); }
    }

    private final State state = new State();

    public final Delegate a = state;

    /** The current camera position: the last update the camera was moved by, or null. */
    public Object b() {
        return state.camera;
    }

    /** The projection of the map. */
    public ClassLoaderHolder c() {
        return new ClassLoaderHolder(state);
    }

    /** The UI settings of the map. */
    public LogTag d() {
        return new LogTag(state);
    }
}
