// Stand-in for Z1_2, an obfuscated interface of Play services measurement (the measurement API
// that the SDK of the app calls; its served counterpart carries other names): the calls that
// app/bridge/ForwardingSession forwards.
package N4;

import android.os.Bundle;
import java.util.List;
import java.util.Map;

/** The measurement API. */
public interface Z1_2 {
    /** The current screen name. */
    String zzh();

    /** The maximum number of user properties for an origin. */
    int i(String origin);

    /** Clears a conditional user property. */
    void c(String name, String origin, Bundle params);

    /** The conditional user properties of an origin. */
    List h(String origin, String prefix);

    /** The current screen class. */
    String zzi();

    /** Begins an ad unit exposure. */
    void e(String adUnitId);

    /** The GMP app id. */
    String zzj();

    /** Sets a conditional user property. */
    void d(Bundle params);

    /** A fresh event id. */
    long zzl();

    /** Logs an event. */
    void g(String origin, String name, Bundle params);

    /** The app instance id. */
    String zzk();

    /** The user properties of an origin. */
    Map j(String origin, String prefix, boolean includeInternal);

    /** Ends an ad unit exposure. */
    void f(String adUnitId);
}
