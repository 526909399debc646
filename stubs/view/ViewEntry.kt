// Stand-in for the per-view animator entry of the app's shrunk copy of androidx.core.
package view

import android.view.View
import java.lang.ref.WeakReference

/** The animator state kept for one view. */
class ViewEntry(view: View) {
    @JvmField
    val view: WeakReference<View> = WeakReference(view)
}
