package app.tasks

/**
 * The result of a job run elsewhere: completed with a value ([complete]) or failed with an
 * exception ([fail]), each once. [Completion] is the handle a runner completes it through.
 */
class TaskFuture {

    @Volatile
    var isDone: Boolean = false
        private set

    @Volatile
    var result: Any? = null
        private set

    @Volatile
    var error: Throwable? = null
        private set

    private val lock = Object()

    fun complete(value: Any?) = finish(value, null)

    fun fail(e: Throwable) = finish(null, e)

    private fun finish(value: Any?, e: Throwable?) {
        synchronized(lock) {
            if (isDone) return
            result = value
            error = e
            isDone = true
            lock.notifyAll()
        }
    }

    /** Waits until the job is done; its value, or its exception thrown. */
    fun get(): Any? {
        synchronized(lock) {
            while (!isDone) lock.wait()
        }
        error?.let { throw it }
        return result
    }

    /** The handle of a runner to the future it completes. */
    inner class Completion {
        @JvmField
        val `this$0`: TaskFuture = this@TaskFuture
    }
}
