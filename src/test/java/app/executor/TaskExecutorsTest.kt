/*
 * Tests task execution at two levels: the task handler of a started instance, and TaskExecutors
 * and IntegrityTokenListener built straight from a NamedThreadFactory. An SdkTask carries a tag, a
 * uniqueness flag and a Runnable. A unique task is refused while a task with the same tag runs,
 * and the tag is freed when the job ends, even if it throws. The factory names threads by prefix
 * and counter, so thread names show which executor ran a job. Because jobs run on other threads,
 * the tests wait with latches, await or deadline loops.
 */
package app.executor

import app.SdkStart
import app.logger.Logger2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import threading.NamedThreadFactory
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/** The task handler and the pools behind it. */
@RunWith(RobolectricTestRunner::class)
class TaskExecutorsTest {
    @get:Rule val sdks = SdkStart()

    @Test fun failedPoolJobOfAnInstanceIsLoggedAndFreesItsTag() {
        val handler = sdks.start("EXECUTOR_POOL").taskHandler
        assertTrue(handler.execute(SdkTask("EXECUTOR_FAIL", true, Runnable { throw IllegalStateException("pool job fails") })))
        // The running-tag set is shared with worker threads, so it is read under its own lock.
        val running = handler.runningTagsOrResult as Set<*>
        sdks.await { synchronized(running) { "EXECUTOR_FAIL" !in running } }
        // This task is accepted only because the failed job released its tag.
        assertTrue(handler.execute(SdkTask("EXECUTOR_FAIL", true, Runnable { })))
        assertTrue(ShadowLog.getLogs().any { it.msg.startsWith("Core_TaskHandlerImpl run() : Job failed: EXECUTOR_FAIL") })
    }

    @Test fun singleExecutorRunsInOrderOnOneNamedThreadAndRefusalsAreSwallowed() {
        // Both executors share one factory, so threads are numbered in creation order: the single
        // executor's thread is sdk-1.
        val executors = TaskExecutors(NamedThreadFactory("sdk"))
        val seen = Collections.synchronizedList(mutableListOf<String>())
        val done = CountDownLatch(3)
        // submit goes to the single executor, which runs the jobs in order on one thread.
        for (i in 1..3) executors.submit(Runnable {
            seen.add("$i@${Thread.currentThread().name}")
            done.countDown()
        })
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertEquals(listOf("1@sdk-1", "2@sdk-1", "3@sdk-1"), seen)

        val pooled = CountDownLatch(1)
        var poolThread = ""
        // execute goes to the cached pool. Its first thread is the factory's second, sdk-2.
        executors.execute(Runnable { poolThread = Thread.currentThread().name; pooled.countDown() })
        assertTrue(pooled.await(5, TimeUnit.SECONDS))
        assertEquals("sdk-2", poolThread)

        executors.cachedExecutor.shutdown()
        executors.singleExecutor.shutdown()
        // After shutdown both calls are refused; the test passes only because neither refusal
        // throws.
        executors.execute(Runnable { })
        executors.submit(Runnable { })
    }

    @Test fun uniqueJobIsRefusedWhileItsTagRunsAndAFailedJobStillFreesItsTag() {
        val handler = IntegrityTokenListener(Logger2(), NamedThreadFactory("tasks"))
        val release = CountDownLatch(1)
        val ran = AtomicInteger()
        // This job holds tag T for up to 5 s, until the release latch opens.
        assertTrue(handler.execute(SdkTask("T", true, Runnable { release.await(5, TimeUnit.SECONDS); ran.incrementAndGet() })))
        // A unique task with the running tag is refused, while the non-unique one below is
        // accepted despite it.
        assertFalse(handler.submit(SdkTask("T", true, Runnable { ran.incrementAndGet() })))
        assertTrue(handler.submit(SdkTask("T", false, Runnable { ran.incrementAndGet() })))
        release.countDown()
        val deadline = System.currentTimeMillis() + 5_000
        var accepted = false
        // Retries every 10 ms until the blocked job ends and frees T, giving up at the 5 s
        // deadline.
        while (!accepted && System.currentTimeMillis() < deadline) {
            accepted = handler.submit(SdkTask("T", true, Runnable { throw IllegalStateException("job fails") }))
            if (!accepted) Thread.sleep(10)
        }
        assertTrue(accepted)
        // The failure is logged on the single thread, and the tag is released all the same.
        while (!handler.submit(SdkTask("T", true, Runnable { ran.incrementAndGet() })) &&
            System.currentTimeMillis() < deadline) Thread.sleep(10)
        // ran reaches 3 from the blocked job, the non-unique job and the last job. The failing job
        // adds nothing.
        while (ran.get() < 3 && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals(3, ran.get())
    }
}
