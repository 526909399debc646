package app.inapp.model

/** An RGBA colour of the in-app style model: channels 0-255, [alpha] 0.0-1.0. */
class ColorSpec(
    @JvmField val red: Int,
    @JvmField val green: Int,
    @JvmField val blue: Int,
    @JvmField val alpha: Float
) {
    override fun toString(): String = "ColorSpec(red=$red, green=$green, blue=$blue, alpha=$alpha)"
}
