package app.listeners

import app.bridge2.AnalyticsBridge
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Hands a finished plug-in task to its reply; [kind] 2 routes the outcome through the analytics
 * plug-in to [callback], which takes a Result.
 */
class CompleteListener(private val kind: Int, private val plugin: Any?, private val callback: Any?) : OnCompleteListener<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            2 -> AnalyticsBridge.handleTaskResult(task, callback as (Result<Any?>) -> Unit)
            else -> throw IllegalArgumentException("Unknown listener kind $kind")
        }
    }
}
