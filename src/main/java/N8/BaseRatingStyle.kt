package N8

import app.inapp.model.BorderSpec
import app.inapp.model.Margin
import app.inapp.model.enums.Alignment
import app.inapp.styles.InAppStyle

/**
 * The style shared by the rating widgets: how many icons ([numberOfStars]), the [height] of the
 * bar (dp) and its [width] (percent of the screen), [margin], [border] and [alignment].
 */
abstract class BaseRatingStyle(
    @JvmField val numberOfStars: Int,
    height: Double,
    width: Double,
    margin: Margin,
    @JvmField val border: BorderSpec?,
    @JvmField val alignment: Alignment
) : InAppStyle(height, width, margin, true)
