// Stand-in for C_2, an obfuscated Play services Maps class (a tile overlay; its served counterpart
// carries other names): its delegate, whose one called member drops the cached tiles.
package K4;

import android.os.RemoteException;

/** A tile overlay on a map. */
public final class C_2 {

    /** The overlay's delegate in the maps service. */
    public interface Delegate {
        /** Drops the overlay's cached tiles. */
        void zzh() throws RemoteException;
    }

    public final Delegate a;

    public C_2(Delegate delegate) {
        this.a = delegate;
    }
}
