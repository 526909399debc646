/*
 * Turns window insets seen on the activity's decor view into margins on the HTML in-app layout,
 * using the engine's container spacing. The horizontal spacing goes on whichever side reports an
 * inset, and the vertical spacing always goes on top.
 */
package app.inapp.view

import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.widget.RelativeLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.inapp.model.ContainerInsets
import app.model.SdkInstance

/**
 * This will apply the insets as margins to the InApp view.
 */
internal class WindowInsetsApplier(
    val engine: HtmlInAppViewEngine,
    val layout: RelativeLayout,
    val sdkInstance: SdkInstance
) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Combined inset type mask
        val systemInsets = insets.getInsets(519)

        // ContainerInsets(left, right, top, bottom)
        val payloadInsets = when {
            // The right side is checked first, so when both sides report insets only the right
            // margin is set. The inset sizes are only tested for being above zero and are never
            // used as margins themselves.
            systemInsets.right > 0 -> ContainerInsets(
                0,
                engine.container.horizontal,
                engine.container.vertical,
                0
            )

            systemInsets.left > 0 -> ContainerInsets(
                engine.container.horizontal,
                0,
                engine.container.vertical,
                0
            )

            else -> ContainerInsets(
                0,
                0,
                engine.container.vertical,
                0
            )
        }
        (layout.layoutParams as? MarginLayoutParams)?.setMargins(
            payloadInsets.left,
            payloadInsets.top,
            payloadInsets.right,
            payloadInsets.bottom
        )
        // The log line is the engine tag followed by the chosen insets.
        sdkInstance.logger.log(
            message = { engine.tag + payloadInsets }
        )

        // The insets are passed on unconsumed
        return ViewCompat.onApplyWindowInsets(view, insets)
    }
}
