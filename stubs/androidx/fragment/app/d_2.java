// Stand-in for the app's shrunk copy of the fragment library's default special-effects controller
// (the served library keeps it internal): it makes an operation's fragment view take its state
// before the operation runs, and holds the transition effect's shared elements.
package androidx.fragment.app;

import android.view.View;
import androidx.collection.ArrayMap;

/** The default controller of one container. */
public class d_2 extends Q_2 {

    /** Shows the operation's fragment view: a fragment that is not hidden gets a visible view. */
    @Override
    public void a(c_2 operation) {
        Fragment fragment = operation.c;
        View view = fragment == null ? null : fragment.getView();
        if (view != null && !fragment.isHidden()) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /** A shared-element transition between fragments: the elements ({@link #n}) and whether it pops ({@link #o}). */
    public static class g_2 {
        public final ArrayMap<String, View> n;
        public final boolean o;

        public g_2(ArrayMap<String, View> sharedElements, boolean isPop) {
            this.n = sharedElements;
            this.o = isPop;
        }
    }

    /** An animation effect of one operation: its animation info ({@link #c}). */
    public static class a_2 {
        public final f_2 c;

        public a_2(f_2 animationInfo) {
            this.c = animationInfo;
        }
    }

    /** The animation of one operation ({@link #a}). */
    public static class f_2 {
        public final Q_2.c_2 a;

        public f_2(Q_2.c_2 operation) {
            this.a = operation;
        }
    }
}
