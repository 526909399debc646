// Stand-in for n_2, an obfuscated Play services Maps class (the unchecked form of a remote-call
// failure; its served counterpart carries other names).
package A5;

import android.os.RemoteException;

/** A failed call to the maps service, as an unchecked exception. */
public final class n_2 extends RuntimeException {
    public n_2(RemoteException cause) {
        super(cause);
    }
}
