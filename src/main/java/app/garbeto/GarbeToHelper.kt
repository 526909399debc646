package app.garbeto

import android.content.Context
import android.os.Bundle
import app.logger.Logger2 as Logger
import app.model.SdkInstance
import app.richpush.RichNotificationHandler
import app.richpush.RichNotificationHandlerImpl

/*
* This class is used to initialize the instances of the RichNotificationHandler.
* */
object GarbeToHelper {

    /**
     * Created once on first use of this object; if the implementation cannot be created, the
     * handler stays null and every notify call does nothing.
     */
    @JvmField
    val handler: RichNotificationHandler? = try {
        RichNotificationHandlerImpl::class.java.newInstance()
    } catch (throwable: Throwable) {
        Logger.print(3) { "GarbeTo : Cannot find Handler" }
        null
    }

    @JvmStatic
    fun notifyNotificationDismissed(
        context: Context,
        payload: Bundle,
        sdkInstance: SdkInstance
    ) {
        handler?.onNotificationDismissed(context, payload, sdkInstance)
    }

    /** Stops the rich parts (timers, progress alarms) of a campaign whose notification goes away. */
    @JvmStatic
    fun cancelCampaign(context: Context, payload: Bundle, sdkInstance: SdkInstance) {
        handler?.cancelAlarm(context, sdkInstance, payload)
    }
}
