package app.inapp.widgets.ratingbar

import android.content.Context
import android.widget.RatingBar

/** Base of the rating bars that in-apps show: a platform rating bar that the star and custom-icon bars draw in their own way. */
open class BaseRatingBar(context: Context) : RatingBar(context)
