/*
 * On each configuration change, when sidecarCompat.e is non-null, calls its b with the activity
 * and the value of e(activity).
 */
package sidecar.display

import android.app.Activity
import android.content.res.Configuration


class ConfigChangeListener(
  val sidecarCompat: SidecarCompat,
  val activity: Activity
) : androidx.core.util.Consumer<Configuration> {
  override fun accept(configuration: Configuration) {
    sidecarCompat.e?.let { sidecarCallback ->
      val adapter = sidecarCompat.e(activity)
      sidecarCallback.b(activity, adapter)
    }
  }
}
