package N8

import app.inapp.model.BorderSpec
import app.inapp.model.Margin
import app.inapp.model.enums.Alignment

/** The style of a rating widget drawn with the campaign's own icons (one per rating value). */
class CustomRatingStyle(
    numberOfStars: Int,
    height: Double,
    width: Double,
    margin: Margin,
    border: BorderSpec?,
    alignment: Alignment
) : BaseRatingStyle(numberOfStars, height, width, margin, border, alignment) {
    override fun toString(): String = "CustomRatingStyle(numberOfStars=$numberOfStars, height=$height, width=$width)"
}
