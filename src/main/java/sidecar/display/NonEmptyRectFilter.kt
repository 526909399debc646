/*
 * Accepts a feature unless both rect width and height are zero; a 0×100 rect passes.
 */
package sidecar.display

import androidx.window.sidecar.SidecarDisplayFeature

object NonEmptyRectFilter : (SidecarDisplayFeature) -> Boolean {
  override fun invoke(feature: SidecarDisplayFeature): Boolean = feature.rect.width() != 0 ||
      feature.rect.height() != 0
}
