package app.utils

import android.app.Activity
import android.content.Context

/** Whether this context can still be used for views: present, and not a finishing or destroyed activity. */
fun Context?.isValidContext(): Boolean {
    if (this == null) return false
    if (this is Activity) return !isFinishing && !isDestroyed
    return true
}
