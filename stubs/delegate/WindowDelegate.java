// Stand-in for the window delegate of the app's shrunk copy of androidx.appcompat (the served
// library keeps these fields private): the views and scratch state its insets listener reads.
package delegate;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/** The window decor of one activity, as its insets listener sees it. */
public class WindowDelegate {
    /** The context of the window. */
    public Context context;
    /** The view placed below the status bar (the action-mode bar); null when there is none. */
    public View insetView;
    /** The decor layout that holds the views. */
    public ViewGroup decorLayout;
    /** The view drawn behind the status bar; created on first need. */
    public View statusGuard;
    /** Whether the action bar overlays the content. */
    public boolean overlay;
    public Rect tempRect1;
    public Rect tempRect2;

    public WindowDelegate(Context context, ViewGroup decorLayout) {
        this.context = context;
        this.decorLayout = decorLayout;
    }
}
