/*
 * Sets the analytics session timeout and settles the task source: null on success, or the thrown
 * exception on failure.
 */
package app.bridge2

import com.google.android.gms.tasks.TaskCompletionSource

class SessionTimeoutTask(
    val session: AnalyticsBridge,
    val timeoutMillis: Long,
    val taskSource: TaskCompletionSource<Void?>
) : Runnable {

    override fun run() {
        try {
            val analytics = session.analytics
            analytics.setSessionTimeoutDuration(timeoutMillis)
            taskSource.setResult(null)
        } catch (e: Exception) {
            taskSource.setException(e)
        }
    }
}
