package app.inapp.ui

import android.os.Build
import android.view.View
import android.view.accessibility.AccessibilityEvent
import app.inapp.model.CampaignPayload

/**
 * Moves the accessibility focus to a newly shown in-app [view], so a screen reader reads it
 * first. Does nothing below API level [minSdk].
 */
class AccessibilityFocusTask(
    private val minSdk: Int,
    private val view: View,
    private val payload: CampaignPayload
) : Runnable {
    override fun run() {
        if (Build.VERSION.SDK_INT < minSdk) return
        view.isFocusable = true
        view.requestFocus()
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }
}
