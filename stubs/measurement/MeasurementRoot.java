// Stand-in for the root object of the app's bundled Play services measurement library (obfuscated;
// served from no registry that this build uses). Called members only.
package measurement;

/** The measurement root: holds the {@link #sink} component, which may not be created yet. */
public class MeasurementRoot {
    public AnalyticsSink sink;

    public MeasurementRoot(AnalyticsSink sink) {
        this.sink = sink;
    }

    /** Fails when a component was not created. */
    public static void checkComponent(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }
}
