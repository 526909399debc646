package app.push

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.executor.SdkTask
import app.logs.SdkHelper
import app.logs.SdkInstanceManager
import app.logs.WorkTask

/**
 * The push module's token handling: the app's messaging service passes each new push token here
 * (the push helper gets the pushes). Every instance registers its device again, or marks the
 * registration pending while one runs, and the [TokenAvailableListener]s are told on the main
 * thread.
 */
object PushTokenHandler {

    private val listeners = LinkedHashSet<TokenAvailableListener>()

    @JvmStatic
    fun addListener(listener: TokenAvailableListener) {
        synchronized(listeners) { listeners.add(listener) }
    }

    @JvmStatic
    fun onNewToken(context: Context, token: String) {
        if (token.isBlank()) return
        val appContext = context.applicationContext ?: context
        for (sdkInstance in SdkInstanceManager.getAllInstances().values) {
            sdkInstance.logger.print { "PushTokenHandler onNewToken() : registering the device again." }
            sdkInstance.taskHandler.execute(
                SdkTask("PUSH_TOKEN_REGISTRATION", false, Runnable { SdkHelper.refreshPushState(appContext, sdkInstance) }),
            )
        }
        val current = synchronized(listeners) { LinkedHashSet(listeners) }
        Handler(Looper.getMainLooper()).post(WorkTask(current, token))
    }
}
