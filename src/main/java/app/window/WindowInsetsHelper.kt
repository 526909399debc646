/*
 * Reads the insets of the context's current window metrics from WindowManager and wraps them as
 * WindowInsetsCompat, with no view passed for the conversion.
 */
package app.window

import androidx.core.view.WindowInsetsCompat

import android.content.Context
import android.view.WindowInsets
import android.view.WindowManager

object WindowInsetsHelper {
  fun currentInsets(context: Context): WindowInsetsCompat {
    val windowInsets: WindowInsets =
      context.getSystemService(WindowManager::class.java)!!.currentWindowMetrics.windowInsets
    return WindowInsetsCompat.toWindowInsetsCompat(windowInsets, null)
  }
}
