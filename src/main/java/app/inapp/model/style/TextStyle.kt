package app.inapp.model.style

import app.inapp.model.BorderSpec
import app.inapp.model.ColorSpec
import app.inapp.model.Margin
import app.inapp.model.Padding
import app.inapp.model.enums.Alignment
import app.session.Visibility

/**
 * The style of a text or button widget: [font], the font when focused ([focusedState]), the
 * alignment of the text in its view, at most [maxLines] lines (-1: no limit) and the [action]
 * run on a click (null: not clickable).
 */
class TextStyle(
    height: Double,
    width: Double,
    margin: Margin,
    padding: Padding,
    border: BorderSpec?,
    background: ContainerStyle.Background?,
    alignment: Alignment,
    visibility: Visibility,
    @JvmField val font: Font,
    @JvmField val focusedState: FocusedState?,
    @JvmField val textAlignment: Alignment,
    @JvmField val maxLines: Int,
    @JvmField val action: Any?
) : WidgetStyle(height, width, margin, padding, border, background, alignment, visibility) {

    /** A font by resource [name], its [size] in sp and its [color]. */
    class Font(@JvmField val name: String, @JvmField val size: Float, @JvmField val color: ColorSpec) {
        override fun toString(): String = "Font(name=$name, size=$size, color=$color)"
    }

    /** What changes while the view has focus. */
    class FocusedState(@JvmField val font: Font?) {
        override fun toString(): String = "FocusedState(font=$font)"
    }

    override fun toString(): String =
        "TextStyle(${super.toString()}, font=$font, focusedState=$focusedState, textAlignment=$textAlignment, " +
            "maxLines=$maxLines, action=$action)"
}
