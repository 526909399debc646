package sync.batch

import android.content.Context
import app.model.SdkInstance
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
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
}
