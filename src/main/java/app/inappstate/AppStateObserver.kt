package app.inappstate

import android.content.Context

/** Told when the app goes to the foreground or the background; modules register one to react. */
fun interface AppStateObserver {
    fun onStateChange(context: Context, isForeground: Boolean)
}
