// Stand-in for e_2, an obfuscated Play services Maps interface (the UI settings of a map; its
// served counterpart carries other names): the settings the maps plug-in reads.
package J4;

import android.os.RemoteException;

/** The UI settings of one map. */
public interface e_2 {
    boolean f0() throws RemoteException;

    boolean j1() throws RemoteException;

    boolean e0() throws RemoteException;

    boolean u1() throws RemoteException;

    boolean O() throws RemoteException;
}
