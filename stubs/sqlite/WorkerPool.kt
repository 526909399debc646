// Stand-in for the worker pool of the sqflite plug-in (a Flutter plug-in, which no registry
// serves): idle and busy workers, and the worker bound to a database inside a transaction.
package sqlite

class WorkerPool {
    @JvmField val idleWorkers: MutableSet<Worker> = LinkedHashSet()
    @JvmField val busyWorkers: MutableSet<Worker> = LinkedHashSet()
    @JvmField val workersByDatabase: MutableMap<Int?, Worker> = HashMap()

    /** Marks [worker] busy when it is idle; it then takes the next queued task. */
    @Synchronized
    fun tryPost(worker: Worker) {
        if (idleWorkers.remove(worker)) busyWorkers.add(worker)
    }
}
