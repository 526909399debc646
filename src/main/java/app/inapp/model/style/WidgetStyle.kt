/*
 * Collapses a widget's visibility into the base style's shown flag: only VISIBLE counts as shown,
 * so code that reads just InAppStyle treats every other visibility as hidden.
 */
package app.inapp.model.style

import app.inapp.model.BorderSpec
import app.inapp.model.Margin
import app.inapp.model.Padding
import app.inapp.model.enums.Alignment
import app.inapp.styles.InAppStyle
import app.session.Visibility

/** The style of a widget inside an in-app container: an [InAppStyle] with padding, border, background and alignment. */
open class WidgetStyle(
    height: Double,
    width: Double,
    margin: Margin,
    @JvmField val padding: Padding,
    @JvmField val border: BorderSpec?,
    @JvmField val background: ContainerStyle.Background?,
    @JvmField val alignment: Alignment,
    @JvmField val visibility: Visibility
) : InAppStyle(height, width, margin, visibility == Visibility.VISIBLE) {
    /**
     * Prints visibility rather than the derived visible flag, and TextStyle embeds this string
     * through super.toString().
     */
    override fun toString(): String =
        "WidgetStyle(height=$height, width=$width, margin=$margin, padding=$padding, border=$border, " +
            "background=$background, alignment=$alignment, visibility=$visibility)"
}
