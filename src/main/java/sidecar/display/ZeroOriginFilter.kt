/*
 * Accepts a feature whose rect left or top edge is 0; a rect at (0, 50) passes.
 */
package sidecar.display

import androidx.window.sidecar.SidecarDisplayFeature

object ZeroOriginFilter : (SidecarDisplayFeature) -> Boolean {
  override fun invoke(feature: SidecarDisplayFeature): Boolean = feature.rect.left ==
      0 ||
      feature.rect.top == 0
}
