package app.garbeto

import android.content.Context
import android.os.Bundle
import app.logs.Logger
import app.model.SdkInstance
import com.moengage.pushbase.internal.richnotification.RichNotificationHandler
import com.moengage.richnotification.internal.RichNotificationHandlerImpl

/*
* This class is used to initialize the instances of the RichNotificationHandler.
* */
object GarbeToHelper {

    /**
     * Created once on first use of this object; if the implementation cannot be created, the
     * handler stays null and every notify call does nothing.
     */
    private val handler: RichNotificationHandler? = try {
        val classLoader = RichNotificationHandlerImpl::class.java
        val instance = classLoader.newInstance()
        instance as RichNotificationHandler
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
}
