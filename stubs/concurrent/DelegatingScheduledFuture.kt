// Stand-in for Firebase's delegating scheduled future (package-private in the library): only the
// failure path that a scheduled runnable takes.
package concurrent

class DelegatingScheduledFuture {
    @Volatile
    var failure: Throwable? = null
        private set

    /** Completes the future with [throwable]. */
    fun setFailure(throwable: Throwable) {
        failure = throwable
    }

    /** Hands the running task its outer future. */
    interface Completer {
        fun getOuterTask(): DelegatingScheduledFuture
    }
}
