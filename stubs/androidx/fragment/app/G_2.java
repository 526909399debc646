// Stand-in for the app's shrunk copy of the fragment library's transition helper (the served
// library keeps it internal): tells the entering side's shared-element callback that the shared
// elements reached their end state.
package androidx.fragment.app;

import android.view.View;
import androidx.collection.ArrayMap;
import androidx.core.app.SharedElementCallback;
import java.util.ArrayList;
import java.util.List;

/** Shared-element transition helpers. */
public final class G_2 {

    private G_2() {
    }

    /**
     * Calls onSharedElementEnd of the entering fragment's callback, or of the leaving fragment's
     * when the transition pops.
     */
    public static void a(Fragment inFragment, Fragment outFragment, boolean isPop, ArrayMap<String, View> sharedElements) {
        SharedElementCallback callback = isPop ? outFragment.getEnterTransitionCallback() : inFragment.getEnterTransitionCallback();
        if (callback == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        List<View> views = new ArrayList<>();
        if (sharedElements != null) {
            for (int i = 0; i < sharedElements.size(); i++) {
                names.add(sharedElements.keyAt(i));
                views.add(sharedElements.valueAt(i));
            }
        }
        callback.onSharedElementEnd(names, views, null);
    }
}
