/*
 * Sets the analytics collection flag when run on a worker thread. It completes the task with null
 * on success, or with the thrown exception.
 */
package app.bridge2

import app.bridge2.AnalyticsBridge
import com.google.android.gms.tasks.TaskCompletionSource

class ConsentRunnable(private val plugin: AnalyticsBridge, val enabled: Boolean, val task: TaskCompletionSource<Any?>) : Runnable { override fun run() {
    try {
        plugin.analytics.setAnalyticsCollectionEnabled(enabled)
        val nullVal = null
        task.setResult(nullVal)
    } catch (e: Exception) {
        task.setException(e)
    }
  }


 }
