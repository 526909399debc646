package sync.batch

import android.content.Context
import app.model.SdkInstance

/** Schedules the data sending of an instance on the sync executor. */
class SyncHandler {
    fun scheduleDataSending(context: Context, sdkInstance: SdkInstance, trigger: SyncTrigger, isSyncRequest: Boolean) {
        sdkInstance.logger.log { "Core_SyncHandler scheduleDataSending() : $trigger" }
        ExecutorHolder.executor.execute { ExecutorHolder.runSync(context, sdkInstance, trigger, isSyncRequest) }
    }
}
