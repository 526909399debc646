package jobs

import android.content.Context
import app.executor.SdkTask
import app.inapp4.CampaignRepositoryFactory
import app.logs.DispatchRunnable
import app.model.SdkInstance
import campaign.MetaIdentifiers

/** Jobs that the in-app module queues on an instance's task handler. */
object JobFactory {

    /**
     * The meta sync job of the instance: a routine meta sync; when it succeeds the in-app
     * controller is refreshed and the campaigns reloaded (DispatchRunnable kind 12). Unique, so one runs at a time.
     */
    @JvmStatic
    fun createSyncJob(context: Context, sdkInstance: SdkInstance): SdkTask =
        SdkTask("INAPP_META_SYNC", true, Runnable {
            CampaignRepositoryFactory.getSyncHandler(sdkInstance).syncOrQueue(
                context, MetaIdentifiers.APP_OPEN, null, { DispatchRunnable(it, 12, sdkInstance).run() }, {}
            )
        })
}
