/*
 * Enqueues three delayed requests, two under a random tag and one under a related tag. It then
 * runs WorkRunnable for the first tag on its own thread and checks that only the two tagged
 * requests end CANCELLED. The one-hour delay keeps all three ENQUEUED, so each is still unfinished
 * when the job runs. The leftover request is cancelled at the end.
 */
package app.tasks

import android.content.Context
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.UUID
import java.util.concurrent.TimeUnit

/** WorkManager's cancel-by-tag job cancels the unfinished work of that tag only. */
@RunWith(RobolectricTestRunner::class)
class WorkRunnableTest {

    /**
     * A worker that succeeds at once; the initial delay keeps it from running during the test.
     */
    class Idle(context: Context, params: WorkerParameters) : Worker(context, params) {
        override fun doWork() = Result.success()
    }

    @Test fun unfinishedWorkOfTheTagIsCancelled() {
        val context = RuntimeEnvironment.getApplication()
        // WorkManager as a host app starts it (once per process).
        try { WorkManager.getInstance(context) } catch (e: IllegalStateException) {
            WorkManager.initialize(context, Configuration.Builder().build())
        }
        val manager = WorkManager.getInstance(context) as WorkManagerImpl
        // A fresh random tag keeps this run from matching work left in the process-wide
        // WorkManager by other tests.
        val tag = "l6-" + UUID.randomUUID()
        // The one-hour delay holds each request in ENQUEUED for the whole test.
        fun request(tag: String) =
            OneTimeWorkRequest.Builder(Idle::class.java).setInitialDelay(1, TimeUnit.HOURS).addTag(tag).build()
        val tagged = listOf(request(tag), request(tag))
        val other = request("$tag-other")
        // result.get() blocks until all three requests are stored, so the job sees them.
        manager.enqueue(tagged + other).result.get()

        // WorkManager runs it on its task thread (the database refuses the main thread).
        val job = Thread(WorkRunnable(manager.workDatabase, tag, manager, 3))
        job.start()
        // join waits for the job to finish before any state is read.
        job.join()
        // get() blocks until the work info is read, and !! fails the test if the id is unknown.
        fun state(request: OneTimeWorkRequest) = manager.getWorkInfoById(request.id).get()!!.state
        assertEquals(listOf(WorkInfo.State.CANCELLED, WorkInfo.State.CANCELLED), tagged.map(::state))
        // The similarly named "-other" tag is not matched, so its request stays ENQUEUED.
        assertEquals(WorkInfo.State.ENQUEUED, state(other))
        // Removes the leftover request so it does not linger in the shared WorkManager.
        manager.cancelWorkById(other.id).result.get()
    }
}
