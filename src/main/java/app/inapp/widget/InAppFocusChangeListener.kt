package app.inapp.widget

import android.view.View
import android.widget.RelativeLayout
import app.inapp.view.applyButtonTextSize
import app.inapp.view.setKeyListener
import app.inapp.model.InAppWidgetModel

/**
 * Focus listener for an in-app widget view: logs the change, sets the key listener when the view gains
 * focus and then applies the focus state to the view.
 */
class InAppFocusChangeListener(
    val holder: WidgetViewFactory,
    val container: RelativeLayout,
    val messageView: InAppWidgetModel,
) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        with(holder.renderContext) {
            try {
                sdkInstance.logger.log { "${holder.tag} onFocusChange(): hasFocus: $hasFocus" }
                val applicationContext = this.context
                // The key listener is set only on gaining focus. The text size is applied on both
                // gain and loss.
                if (hasFocus) {
                    setKeyListener(payload, applicationContext, view, container, sdkInstance)
                }
                applyButtonTextSize(sdkInstance, view, messageView, hasFocus)
            } catch (throwable: Throwable) {
                sdkInstance.logger.log(1, throwable) {
                    "${holder.tag} onFocusChange() : "
                }
            }
        }
    }
}
