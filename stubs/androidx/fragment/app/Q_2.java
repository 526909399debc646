// Stand-in for the app's shrunk copy of the fragment library's special-effects controller (the
// served library keeps it internal): the pending and running operations of one container, each
// operation with its fragment and its effects.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

/** The operations of one fragment container: pending ({@link #b}) and running ({@link #c}). */
public abstract class Q_2 {

    public final List<b_2> b = new ArrayList<>();
    public final List<b_2> c = new ArrayList<>();

    /** Applies the container's changes to an operation before it runs. */
    public abstract void a(c_2 operation);

    /** An operation on one fragment ({@link #c}). */
    public static class b_2 {
        public final Fragment c;
        public final List<Object> effects = new ArrayList<>();
        public boolean complete;

        public b_2(Fragment fragment) {
            this.c = fragment;
        }
    }

    /** An operation whose effects complete one by one; it is complete when none is left. */
    public static class c_2 extends b_2 {

        public c_2(Fragment fragment) {
            super(fragment);
        }

        /** Marks one effect of this operation as completed. */
        public void c(Object effect) {
            if (effects.remove(effect) && effects.isEmpty()) {
                complete = true;
            }
        }
    }
}
