package sync

import android.content.Context
import app.model.SdkInstance
import sync.batch.SyncHandler
import sync.batch.SyncTrigger

/** Requests a data sync of an instance; it runs on the sync executor. */
object SyncScheduler {
    @JvmStatic
    fun requestSync(context: Context, sdkInstance: SdkInstance, trigger: SyncTrigger, isSyncRequest: Boolean) {
        SyncHandler().scheduleDataSending(context, sdkInstance, trigger, isSyncRequest)
    }

    /** [requestSync] under the name the push-driven sync uses. */
    @JvmStatic
    fun syncData(context: Context, sdkInstance: SdkInstance, trigger: SyncTrigger, isSyncRequest: Boolean) =
        requestSync(context, sdkInstance, trigger, isSyncRequest)
}
