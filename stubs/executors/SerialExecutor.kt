// Stand-in for WorkManager's serial executor (its scheduleNext is package-private in the served
// artifact): runs the queued tasks one after another on [delegate].
package executors

import app.tasks.TaskDispatchRunnable
import java.util.ArrayDeque
import java.util.concurrent.Executor

class SerialExecutor(private val delegate: Executor) : Executor {

    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null
    private val lock = Any()

    override fun execute(command: Runnable) {
        synchronized(lock) {
            tasks.add(TaskDispatchRunnable(2, command, this))
            if (active == null) runNext()
        }
    }

    /** Hands the next queued task, if any, to the delegate. */
    fun runNext() {
        synchronized(lock) {
            active = tasks.poll()
            active?.let { delegate.execute(it) }
        }
    }
}
