package app.executor

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import threading.NamedThreadFactory
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** A5: the pools behind the task handler. */
@RunWith(RobolectricTestRunner::class)
class TaskExecutorsTest {

    @Test fun singleExecutorRunsInOrderOnOneNamedThreadAndRefusalsAreSwallowed() {
        val executors = TaskExecutors(NamedThreadFactory("sdk"))
        val seen = Collections.synchronizedList(mutableListOf<String>())
        val done = CountDownLatch(3)
        for (i in 1..3) executors.submit(Runnable {
            seen.add("$i@${Thread.currentThread().name}")
            done.countDown()
        })
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertEquals(listOf("1@sdk-1", "2@sdk-1", "3@sdk-1"), seen)

        val pooled = CountDownLatch(1)
        var poolThread = ""
        executors.execute(Runnable { poolThread = Thread.currentThread().name; pooled.countDown() })
        assertTrue(pooled.await(5, TimeUnit.SECONDS))
        assertEquals("sdk-2", poolThread)

        executors.cachedExecutor.shutdown()
        executors.singleExecutor.shutdown()
        executors.execute(Runnable { })
        executors.submit(Runnable { })
    }
}
