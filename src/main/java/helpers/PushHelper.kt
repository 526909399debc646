package helpers

import android.content.Context
import app.messaging.MessagingInstanceProvider
import app.model.SdkInstance
import app.push.ModuleState
import app.support.ImageUtils

/** Checks of the push module shared by its handlers. */
object PushHelper {

    /**
     * Push payloads are processed only while the instance's modules may run and neither its push
     * handler nor its messaging part is switched off.
     */
    @JvmStatic
    fun canProcessPush(context: Context, sdkInstance: SdkInstance): Boolean =
        ImageUtils.isModuleEnabled(context, sdkInstance) && ModuleState.getNotificationManager(sdkInstance).pushHandler.isEnabled() &&
            MessagingInstanceProvider.controllerFor(context, sdkInstance).isEnabled
}
