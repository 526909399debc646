/*
 * Holds the click callback and log tag for a button widget that is built on the shared render
 * context.
 */
package app.inapp.widgets

import app.inapp.model.RenderContext
import android.view.View

internal class ButtonWidget(
    renderContext: RenderContext,
    val clickListener: (View) -> Unit,
) : BaseWidget(renderContext) {

    @JvmField
    val logTag: String = "InApp_9.3.0_ButtonWidget"

    @JvmField
    val tag: String = logTag
}
