package app.core

import android.app.ActivityManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.inapp4.InAppActivityTracker
import lifecycle.LifecycleHolder

/**
 * Whether the app is in the foreground: an activity is started, an activity is resumed, or the
 * process runs at foreground importance.
 */
fun Context.isAppForeground(): Boolean {
    if (LifecycleHolder.isForeground || InAppActivityTracker.getCurrentActivity() != null) return true
    val info = ActivityManager.RunningAppProcessInfo()
    ActivityManager.getMyMemoryState(info)
    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
}

/** Runs [block] on the main thread: at once when called there, else posted to it. */
fun runOnMain(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
}
