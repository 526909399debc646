package push.selfhandled

import android.content.Context
import android.os.Bundle
import app.logs.SdkInstanceManager
import app.push.ModuleState
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Hands a self-handled flow (a Bundle with flow "self") to the app: every initialised
 * instance's push message listener gets it, for a push ([isPush]) or an in-app campaign.
 */
class SelfHandledTask(
    private val context: Context,
    private val isPush: Boolean,
    private val payload: Bundle?,
) : Runnable {

    override fun run() {
        val bundle = payload ?: Bundle().apply { putString("flow", "self") }
        for (sdkInstance in SdkInstanceManager.getAllInstances().values) {
            try {
                sdkInstance.logger.print { "SelfHandledTask run() : push: $isPush, payload: $bundle" }
                ModuleState.getCache(sdkInstance).messageListener.b(bundle, null)
            } catch (t: Throwable) {
                sdkInstance.logger.print(1, t) { "SelfHandledTask run() : " }
            }
        }
    }

    companion object {
        /** The single thread that self-handled flows run on. */
        @JvmField
        val executor: ExecutorService = Executors.newSingleThreadExecutor()
    }
}
