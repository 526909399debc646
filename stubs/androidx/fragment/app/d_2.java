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
}
