package app.inapp.model

/** The outer spacing of an in-app view, each side in percent of the screen's width or height. */
class Margin(
    @JvmField val left: Double,
    @JvmField val right: Double,
    @JvmField val top: Double,
    @JvmField val bottom: Double
) {
    override fun toString(): String = "Margin(left=$left, right=$right, top=$top, bottom=$bottom)"
}
