// Stand-in for a future of a bundled library that a completer resolves (not served in this form):
// records the failure of the work it stands for.
package app.tasks

import android.util.Log

class DelegatingFuture {

    /** Resolves [outer]. */
    class Completer(@JvmField val outer: DelegatingFuture)

    @Volatile
    @JvmField
    var error: Throwable? = null

    /** Records [e] as the failure of the work and logs it. */
    fun logError(e: Throwable) {
        error = e
        Log.e("DelegatingFuture", "Task failed", e)
    }
}
