package jobs

import android.content.Context
import app.executor.SdkTask
import app.logs.DispatchRunnable
import app.model.SdkInstance

/** Jobs that the in-app module queues on an instance's task handler. */
object JobFactory {

    /**
     * The in-app sync job of the instance: refreshes the in-app controller and reloads the
     * campaigns it keeps (DispatchRunnable kind 12). Unique, so one runs at a time.
     */
    @JvmStatic
    fun createSyncJob(context: Context, sdkInstance: SdkInstance): SdkTask =
        SdkTask("INAPP_META_SYNC", true, DispatchRunnable(context, 12, sdkInstance))
}
