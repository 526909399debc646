package app.inapp.view

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

class NonClickableDelegate : AccessibilityDelegateCompat() {

    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        // Default node info is filled first, so only the click action and flag differ.
        super.onInitializeAccessibilityNodeInfo(host, info)
        // hide the click action so the view is not announced as clickable
        info.removeAction(
            AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK
        )
        // Cleared together with the removed action.
        info.isClickable = false
    }
}
