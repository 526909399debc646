package guarded

/** Work that runs under the crash guard: a failure in [perform] is reported to the guard instead of crashing the app. */
fun interface GuardedWorker {
    fun perform()
}
