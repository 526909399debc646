package app.inapp.view

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

class NonClickableDelegate : K.a_2() {

    override fun b(host: View, info: L.c_2) {
        // Default node info is filled first, so only the click action and flag differ.
        a.onInitializeAccessibilityNodeInfo(host, info.a)
        // hide the click action so the view is not announced as clickable
        info.a.removeAction(
            L.c_2.a_2.c.a as AccessibilityNodeInfo.AccessibilityAction
        )
        // Cleared together with the removed action.
        info.a.isClickable = false
    }
}
