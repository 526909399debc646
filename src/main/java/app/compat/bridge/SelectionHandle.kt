package app.compat.bridge

/** Cancels a select when the coroutine that runs it is cancelled. */
interface SelectionHandle {
    fun cancel(cause: Throwable?)
}
