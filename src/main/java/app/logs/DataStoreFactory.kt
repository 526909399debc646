package app.logs

import android.view.View
import android.view.ViewGroup

/**
 * A view job posted to the main thread; [kind] picks it. Kind 8: a video nudge could not play,
 * so its container ([view]) is taken off the screen. [owner] is the builder that posted it.
 */
class DataStoreFactory(
    @JvmField val kind: Int,
    @JvmField val owner: Any?,
    @JvmField val view: Any?
) : Runnable {
    override fun run() {
        when (kind) {
            8 -> {
                val container = view as View
                container.visibility = View.GONE
                (container.parent as? ViewGroup)?.removeView(container)
            }
        }
    }
}
