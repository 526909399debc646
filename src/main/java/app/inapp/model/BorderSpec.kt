package app.inapp.model

/** A border of an in-app view: stroke [color] (none when null), corner [radius] and stroke [width], both in dp. */
class BorderSpec(
    @JvmField val color: ColorSpec?,
    @JvmField val radius: Double,
    @JvmField val width: Double
) {
    override fun toString(): String = "BorderSpec(color=$color, radius=$radius, width=$width)"
}
