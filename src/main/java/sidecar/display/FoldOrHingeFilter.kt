/*
 * Accepts a display feature whose type equals 1 or 2 and rejects every other type.
 */
package sidecar.display

import androidx.window.sidecar.SidecarDisplayFeature

object FoldOrHingeFilter : (SidecarDisplayFeature) -> Boolean {
  override fun invoke(feature: SidecarDisplayFeature): Boolean = feature.type == 1 ||
      feature.type == 2
}
