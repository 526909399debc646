// Stand-in for WorkManager's Processor (its lock, worker map and listeners are private in the
// served artifact): the running workers by work-spec id and the listeners told when one ends.
package work

import androidx.work.Logger
import androidx.work.impl.ExecutionListener
import androidx.work.impl.WorkerWrapper

class WorkProcessor {

    @JvmField val lock: Any = Any()

    @JvmField val listeners: MutableList<ExecutionListener> = ArrayList()

    private val runningWorkers = HashMap<String, WorkerWrapper>()

    fun addWorker(workSpecId: String, worker: WorkerWrapper) {
        synchronized(lock) { runningWorkers[workSpecId] = worker }
    }

    fun findWorker(workSpecId: String): WorkerWrapper? = synchronized(lock) { runningWorkers[workSpecId] }

    fun removeWorker(workSpecId: String): WorkerWrapper? = synchronized(lock) { runningWorkers.remove(workSpecId) }

    companion object {
        @JvmField
        val LOG_TAG: String = Logger.tagWithPrefix("Processor")
    }
}
