// Stand-in for Q0_2, an obfuscated Play services measurement service holder (its served
// counterpart carries other names): its logger and the check that a component was initialised.
package N4;

/** The measurement service holder. */
public class Q0_2 {
    /** The service's logger. */
    public final k0_2 f;

    public Q0_2(k0_2 logger) {
        this.f = logger;
    }

    /** Throws when a component is missing. */
    public static void l(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }
}
