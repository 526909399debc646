package N8

import app.inapp.model.BorderSpec
import app.inapp.model.ColorSpec
import app.inapp.model.Margin
import app.inapp.model.enums.Alignment

/** The style of a star rating bar: the stars' [color] and whether half stars can be chosen. */
class RatingStyle(
    numberOfStars: Int,
    height: Double,
    width: Double,
    margin: Margin,
    border: BorderSpec?,
    alignment: Alignment,
    @JvmField val color: ColorSpec,
    @JvmField val isHalfStepAllowed: Boolean
) : BaseRatingStyle(numberOfStars, height, width, margin, border, alignment) {
    override fun toString(): String =
        "RatingStyle(numberOfStars=$numberOfStars, height=$height, width=$width, color=$color, isHalfStepAllowed=$isHalfStepAllowed)"
}
