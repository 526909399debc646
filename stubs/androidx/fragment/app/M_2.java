// Stand-in for the transition helper of androidx Fragment (an obfuscated static form of its
// bounds-on-screen step, which the served class only has as a protected instance method).
package androidx.fragment.app;

import android.graphics.Rect;
import android.view.View;

public final class M_2 {

    private M_2() {
    }

    /** Puts the bounds of [view] on screen into [rect]; a detached view leaves it as it is. */
    public static void g(View view, Rect rect) {
        if (!view.isAttachedToWindow()) {
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
