package app.inapp.widgets.ratingbar

import android.content.Context
import android.content.res.ColorStateList

/** The star rating bar of a rating widget, its stars drawn in one colour ([setColor]). */
class StarRatingBar(context: Context) : BaseRatingBar(context) {

    fun setColor(color: Int) {
        progressTintList = ColorStateList.valueOf(color)
        secondaryProgressTintList = ColorStateList.valueOf(color)
    }
}
