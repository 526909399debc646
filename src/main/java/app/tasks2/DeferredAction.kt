package app.tasks2

/** An action queued to run later on the task runner (kind 0 of [TaskRunnable]). */
fun interface DeferredAction {
    fun perform()
}
