package app.tasks

import java.util.concurrent.CompletableFuture

/**
 * The future of a task that a [DataLocalRepository] runs on its executor: it fails with the
 * exception the task throws ([logError]). [Completer] is the handle the running task gets.
 */
class DelegatingFuture : CompletableFuture<Any?>() {

    /** Fails the future with the task's exception. */
    fun logError(e: Throwable) {
        completeExceptionally(e)
    }

    /** The handle of the running task to the future it completes ([outer]). */
    inner class Completer {
        val outer: DelegatingFuture get() = this@DelegatingFuture
    }
}
