package app.messaging

import android.content.Context
import app.model.SdkInstance

/** One [MessagingController] per SDK instance (by instance id), created on first use. */
object MessagingInstanceProvider {

    private val controllers = HashMap<String, MessagingController>()

    @JvmStatic
    fun controllerFor(context: Context, sdkInstance: SdkInstance): MessagingController =
        synchronized(controllers) {
            controllers.getOrPut(sdkInstance.instanceMeta.instanceId) {
                MessagingController(context.applicationContext, sdkInstance)
            }
        }
}

/** Whether the messaging part of one SDK instance is on; [setState] turns it on or off. */
class MessagingController(@JvmField val context: Context, @JvmField val sdkInstance: SdkInstance) {

    @Volatile
    var isEnabled: Boolean = true
        private set

    fun setState(enabled: Boolean) {
        sdkInstance.logger.log { "MessagingController setState() : enabled: $enabled" }
        isEnabled = enabled
    }
}
