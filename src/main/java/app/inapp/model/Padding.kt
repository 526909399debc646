package app.inapp.model

/** The inner spacing of an in-app view, each side in percent of the screen's width or height. */
class Padding(
    @JvmField val left: Double,
    @JvmField val right: Double,
    @JvmField val top: Double,
    @JvmField val bottom: Double
) {
    override fun toString(): String = "Padding(left=$left, right=$right, top=$top, bottom=$bottom)"
}
