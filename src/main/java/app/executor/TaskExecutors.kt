package app.executor

import app.logger.Logger2 as Logger
import threading.NamedThreadFactory
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class TaskExecutors(threadFactory: NamedThreadFactory) {

    /**
     * The executor is responsible for executing the tasks in the queue.
     * This executor uses cached thread pool which will create new thread if needed
     * and will use existing threads if available.
     */
    @JvmField
    val cachedExecutor: ExecutorService = Executors.newCachedThreadPool(threadFactory)

    /**
     * The executor is responsible for executing the tasks in the queue.
     * This executor uses single thread to execute the task, so in the application lifetime
     * there will only be one thread that will be used to execute the tasks.
     */
    @JvmField
    val singleExecutor: ExecutorService = Executors.newFixedThreadPool(1, threadFactory)

    /**
     * Runs the task on the cached pool, so tasks may run concurrently. A rejected submission, such
     * as one made after shutdown, is logged and dropped instead of thrown to the caller.
     */
    fun execute(runnable: Runnable) {
        try {
            cachedExecutor.execute(runnable)
        } catch (t: Throwable) {
            Logger.print(1, t) { "execute() : Exception occurred while submitting task for execution." }
        }
    }

    /**
     * Tasks run one at a time, in submission order. The returned Future is discarded, so an
     * exception thrown inside the task is not reported here.
     */
    fun submit(runnable: Runnable) {
        try {
            singleExecutor.submit(runnable)
        } catch (t: Throwable) {
            Logger.print(1, t) { "submit() : Exception occurred while submitting task for execution." }
        }
    }
}
