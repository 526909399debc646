package app.logs

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.logger.Logger2
import sync.batch.SyncTrigger

/**
 * Background data sync run by WorkManager: sends the stored batches of every instance. The work's
 * input names the sync trigger under [TRIGGER_KEY]; work without one is dropped.
 */
class DataSyncWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    /** Prefix of this worker's log texts. */
    @JvmField
    val tag = "Core_DataSyncWorker"

    override fun doWork(): Result {
        try {
            Logger2.log(0, null, null, ActionLogSupplier(this, 20), 7)
            val triggerName = inputData.getString(TRIGGER_KEY)
            if (triggerName == null) {
                Logger2.log(1, null, null, TargetLogMessageSupplier(this, 18), 6)
                return Result.success()
            }
            val trigger = SyncTrigger.valueOf(triggerName)
            for (sdkInstance in SdkInstanceManager.getAllInstances().values) {
                ComponentRegistry.getEventManager(sdkInstance).syncBatches(trigger, applicationContext, false)
            }
            Logger2.log(0, null, null, LogMessageSupplier2(this, 17), 7)
        } catch (t: Throwable) {
            Logger2.log(1, t) { "$tag doWork() : " }
        }
        return Result.success()
    }

    companion object {
        /** Input key of the sync trigger's name. */
        const val TRIGGER_KEY = "sync_trigger"
    }
}
