package app.inapp

import android.content.Context
import android.view.KeyEvent
import android.widget.RelativeLayout
import app.model.SdkInstance

/**
 * The root layout of an in-app view that passes the key events it gets to [onBackPressed] for
 * the back key, so a back press can dismiss the in-app, and dispatches all others as usual.
 */
class KeyEventHandler(
    context: Context,
    @JvmField val sdkInstance: SdkInstance,
    private val onBackPressed: (() -> Boolean)?
) : RelativeLayout(context) {

    @JvmField
    val tag: String = "InApp_9.3.0_KeyEventHandler"

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        sdkInstance.logger.log { "$tag dispatchKeyEvent() : Event: $event" }
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            val handled = onBackPressed?.invoke() ?: false
            if (handled) return true
        }
        return super.dispatchKeyEvent(event)
    }
}
