package app.inapp.media

import android.view.View

/**
 * Hides the media controls ([btn]) of a nudge again after they were shown for a while (posted
 * with a delay by [NudgeBuilder.showController]).
 */
internal class ControllerRunnable(
    @JvmField val btn: View,
    @JvmField val builder: NudgeBuilder
) : Runnable {
    override fun run() {
        btn.clearAnimation()
        btn.visibility = View.GONE
    }
}
