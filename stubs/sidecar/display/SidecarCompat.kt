// Stand-in for the app's shrunk copy of the window library's sidecar adapter (the served library
// keeps it internal, and the sidecar itself is the device maker's): the callback that hears of
// layout changes ([e]) and the current layout of an activity ([e] of the activity). This host has
// no folding display, so a layout has no display features.
package sidecar.display

import android.app.Activity
import androidx.window.layout.WindowLayoutInfo

/** Adapts the device's sidecar to window layouts. */
class SidecarCompat {

    /** Told when the layout of an activity changes. */
    fun interface Callback {
        fun b(activity: Activity, info: WindowLayoutInfo)
    }

    /** The callback of the window library, once it registered one. */
    @JvmField
    var e: Callback? = null

    /** The current layout of [activity]. */
    fun e(activity: Activity): WindowLayoutInfo = WindowLayoutInfo(emptyList())
}
