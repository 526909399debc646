package app.inapp.styles

import app.inapp.model.Margin

/**
 * What every style of an in-app view has: its size in percent of the screen ([height] may be
 * unset, -1, for wrap-content), its [margin], and whether it is shown at all.
 */
open class InAppStyle(
    @JvmField val height: Double,
    @JvmField val width: Double,
    @JvmField val margin: Margin,
    @JvmField val visible: Boolean
) {
    override fun toString(): String = "InAppStyle(height=$height, width=$width, margin=$margin, visible=$visible)"
}
