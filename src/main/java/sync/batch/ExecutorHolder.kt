package sync.batch

import android.content.Context
import app.logger.Logger2
import app.logs.LogMessageSupplier3
import app.logs.SdkInstanceManager
import app.logs.TertiaryLogMessageSupplier
import app.model.SdkInstance
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import threading.NamedThreadFactory

/** The executor of the data sync, and the blocking sync run on it. */
object ExecutorHolder {
    private const val THREAD_NAME = "SDK_Sync"

    @JvmField
    val executor: ScheduledExecutorService = Executors.newScheduledThreadPool(4, NamedThreadFactory(THREAD_NAME))

    @JvmField
    val scheduledExecutor: ScheduledExecutorService = executor

    /**
     * Uploads the instance's data (batches, then crash logs) on the sync executor and waits for it;
     * true when every batch was sent.
     */
    @JvmStatic
    fun runSync(context: Context, sdkInstance: SdkInstance, trigger: SyncTrigger, isSyncRequest: Boolean): Boolean {
        val succeeded = Ref.BooleanRef()
        val latch = CountDownLatch(1)
        val task = SyncTask(succeeded, sdkInstance, context, isSyncRequest, trigger, latch)
        // On a sync thread already, the sync runs in place rather than waiting for another one.
        if (Thread.currentThread().name.startsWith(THREAD_NAME)) task.run() else executor.execute(task)
        latch.await(60, TimeUnit.SECONDS)
        return succeeded.element
    }

    /** The foreground periodic flush while the app is in the foreground, else null. */
    private var periodicFlush: ScheduledFuture<*>? = null

    /**
     * When the app comes to the foreground: flushes every instance's data ([BackgroundTask] 0) at
     * the shortest periodic-flush interval of the instances whose remote config allows it; no
     * flush when none does.
     */
    @JvmStatic
    fun setupForegroundPeriodicFlush(context: Context) {
        Logger2.log(message = LogMessageSupplier3(5))
        val interval = SdkInstanceManager.getAllInstances().values
            .filter { it.remoteConfig.moduleState.isPeriodicFlushEnabled }
            .minOfOrNull { it.remoteConfig.trackingConfig.periodicFlushTime } ?: return
        synchronized(this) {
            periodicFlush?.cancel(false)
            periodicFlush = scheduledExecutor.scheduleWithFixedDelay(
                BackgroundTask(context, 0), interval, interval, TimeUnit.MILLISECONDS
            )
        }
    }

    /** When the app goes to the background: stops the foreground periodic flush. */
    @JvmStatic
    fun shutDownPeriodicFlush() {
        Logger2.log(message = TertiaryLogMessageSupplier(6))
        synchronized(this) {
            periodicFlush?.cancel(false)
            periodicFlush = null
        }
    }
}
