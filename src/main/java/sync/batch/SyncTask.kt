/*
 * Performs one sync attempt for an instance and reports the result through state shared with the
 * caller. A shared BooleanRef lets the attempt be skipped once an earlier one has succeeded. The
 * result is written back to that same ref. After the attempt it syncs crash logs and counts down
 * the latch, so a waiting caller can continue.
 */
package sync.batch

import android.content.Context
import app.logs.ComponentRegistry
import app.crashlog.CrashLogger
import kotlin.jvm.internal.Ref
import app.logger.Logger2
import app.model.SdkInstance
import java.util.concurrent.CountDownLatch

class SyncTask(
    val syncSucceeded: Ref.BooleanRef,
    val sdkInstance: SdkInstance,
    val context: Context,
    val isSyncRequest: Boolean,
    val syncTrigger: SyncTrigger,
    val latch: CountDownLatch
) : Runnable {

    override fun run() {
        Logger2.log { "SyncTask run() : Will try to perform sync" }
        val success =
            if (!syncSucceeded.element) {
                val eventSyncHandler = ComponentRegistry.getEventManager(sdkInstance)
                try {
                    eventSyncHandler.sdkInstance.logger.log { "SyncTask run() : will flush message batches to server" }
                    // Scheduling comes first, then pending data is turned into saved batches, and
                    // only then are batches sent. Batches are therefore only sent after the stored
                    // data has been turned into batches.
                    eventSyncHandler.scheduleSync(context, false)
                    eventSyncHandler.batchHelper.createAndSaveBatches(context)
                    eventSyncHandler.syncBatches(syncTrigger, context, isSyncRequest)
                } catch (e: Throwable) {
                    Logger2.log(1, e) { "SyncTask run() : " }
                    false
                }
            }
            else true

        // A false result overwrites the shared flag, so the next task over the same ref tries the
        // sync again.
        syncSucceeded.element = success
        CrashLogger.CrashLoggerFactory.getInstance(context, sdkInstance).syncCrashLog()
        // The latch is counted down only after the crash log sync returns.
        latch.countDown()
    }

}
