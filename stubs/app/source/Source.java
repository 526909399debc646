// Stand-in for a media source of a bundled player library (Media3, not identified more closely):
// its listener and the id of one period.
package app.source;

public interface Source {

    interface Listener {
    }

    /** Identifies one period of a source. */
    final class PeriodId {
        public final Object periodUid;

        public PeriodId(Object periodUid) {
            this.periodUid = periodUid;
        }
    }
}
