package app.inapp.style

import app.inapp.model.BorderSpec

/** The style of an image widget: its size ([width], [height]) and [border]. */
class ImageStyle(
    @JvmField val width: Double,
    @JvmField val height: Double,
    @JvmField val border: BorderSpec?
) {
    override fun toString(): String = "ImageStyle(width=$width, height=$height, border=$border)"
}
