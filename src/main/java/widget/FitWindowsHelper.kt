package widget

import android.graphics.Rect
import android.view.View
import java.lang.reflect.Method

/** The hidden View.computeFitSystemWindows(Rect, Rect), looked up once; null where the platform has none. */
object FitWindowsHelper {
    @JvmField
    val computeFitSystemWindows: Method? = try {
        View::class.java.getDeclaredMethod("computeFitSystemWindows", Rect::class.java, Rect::class.java)
            .also { if (!it.isAccessible) it.isAccessible = true }
    } catch (t: Throwable) {
        null
    }
}
