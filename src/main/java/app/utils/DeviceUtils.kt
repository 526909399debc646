package app.utils

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration

/** Facts about the device the app runs on. */
object DeviceUtils {

    /** Whether the device is a TV (television UI mode). */
    @JvmStatic
    fun isTv(context: Context): Boolean {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager ?: return false
        return uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    }
}
