/*
 * Accepts any type other than 1, and type 1 only when its rect has zero width or height.
 */
package sidecar.display

import androidx.window.sidecar.SidecarDisplayFeature

object NonFoldOrEmptyFilter : (SidecarDisplayFeature) -> Boolean {
  override fun invoke(feature: SidecarDisplayFeature): Boolean = feature.type != 1 ||
      feature.rect.width() == 0 ||
      feature.rect.height() == 0
}
