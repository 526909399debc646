package app.inapp.widgets.ratingbar

import android.content.Context
import G8.CustomRatingComponent
import app.session.RatingIconType

/**
 * The rating bar of a custom rating widget: one icon per rating value ([setRatingIcons]), of the
 * kind [iconType]. The chosen icon's value and accessibility text are read by the change listener.
 */
class IconRatingBar(context: Context, @JvmField val iconType: RatingIconType) : BaseRatingBar(context) {

    @JvmField
    var ratingIcons: Map<Int, CustomRatingComponent.RatingIcon> = emptyMap()

    fun setRatingIcons(icons: Map<Int, CustomRatingComponent.RatingIcon>) {
        ratingIcons = icons
        contentDescription = icons[rating.toInt()]?.accessibility?.text
    }

    companion object {
        /** Redraws [bar] after its icons or rating changed. */
        @JvmStatic
        fun redraw(bar: IconRatingBar): Any {
            bar.invalidate()
            return Unit
        }
    }
}
