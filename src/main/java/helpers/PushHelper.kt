package helpers

import android.content.Context
import app.model.SdkInstance
import app.support.ImageUtils

/** Checks of the push module shared by its handlers. */
object PushHelper {

    /** Push payloads are processed only while the instance's modules may run. */
    @JvmStatic
    fun canProcessPush(context: Context, sdkInstance: SdkInstance): Boolean =
        ImageUtils.isModuleEnabled(context, sdkInstance)
}
