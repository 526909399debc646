package app.inapp.model.style

import app.inapp.model.BorderSpec
import app.inapp.model.ColorSpec
import app.inapp.model.Margin
import app.inapp.model.Padding
import app.inapp.model.enums.Alignment
import app.session.DisplaySize

/**
 * The style of an in-app container: size ([height], [width], percent of the screen), [margin],
 * [padding], [border], [background] (a colour and/or an image or GIF URL in [Background.content]),
 * where it sits in its parent ([alignment]) and where it places its children ([viewAlignment]),
 * whether it is shown ([visible]), the nudge size it starts in ([displaySize]; null for other
 * templates) and its entry and exit animations.
 */
class ContainerStyle(
    @JvmField val height: Double,
    @JvmField val width: Double,
    @JvmField val margin: Margin,
    @JvmField val padding: Padding,
    @JvmField val border: BorderSpec?,
    @JvmField val background: Background?,
    @JvmField val alignment: Alignment,
    @JvmField val viewAlignment: Alignment,
    @JvmField val visible: Boolean,
    @JvmField val displaySize: DisplaySize?,
    @JvmField val animationProperties: Animation?
) {
    /** A background colour and/or image ([content]: an image or GIF URL). */
    class Background(@JvmField val color: ColorSpec?, @JvmField val content: String?) {
        override fun toString(): String = "Background(color=$color, content=$content)"
    }

    /** Animation resource ids for showing and dismissing (-1: none). */
    class Animation(@JvmField val entry: Int, @JvmField val dismiss: Int) {
        /** The same as [dismiss]. */
        val exitAnimation: Int get() = dismiss

        override fun toString(): String = "Animation(entry=$entry, dismiss=$dismiss)"
    }

    /** The same as [animationProperties]. */
    val animation: Animation? get() = animationProperties

    override fun toString(): String =
        "ContainerStyle(height=$height, width=$width, margin=$margin, padding=$padding, border=$border, " +
            "background=$background, alignment=$alignment, viewAlignment=$viewAlignment, visible=$visible, " +
            "displaySize=$displaySize, animation=$animationProperties)"
}
