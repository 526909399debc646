// Stand-in for d_2, an obfuscated Play services Maps interface (the projection of a map; its
// served counterpart carries other names): the visible region.
package J4;

import android.os.RemoteException;

/** The projection of one map. */
public interface d_2 {
    /** The region of the map that is visible now. */
    K4.F_2 w0() throws RemoteException;
}
