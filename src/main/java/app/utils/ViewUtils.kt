package app.utils

import android.content.Context
import android.content.res.Configuration

/** Screen facts that the notification templates size their views by. */
object ViewUtils {

    /** A large or extra-large screen counts as a tablet. */
    @JvmStatic
    fun isTablet(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
            Configuration.SCREENLAYOUT_SIZE_LARGE

    /** The screen width in pixels. */
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
