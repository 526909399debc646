package core

import app.executor.SdkTask
import app.logger.Logger2
import callbacks.JobCompletionCallback

/**
 * Runs a job queued on the task handler's single thread; [type] picks the body, [target] and
 * [payload] are cast to what it expects.
 */
class QueuedJobRunnable(@JvmField val type: Int, @JvmField val target: Any?, @JvmField val payload: Any?) : Runnable {

    override fun run() {
        when (type) {
            // Runs the job, then releases its tag. A failing job is logged and its tag is
            // released all the same, so the job can be queued again.
            6 -> {
                val job = target as SdkTask
                try {
                    job.runnable.run()
                } catch (t: Throwable) {
                    Logger2.log(1, t) { "Core_TaskHandlerImpl run() : Job failed: ${job.tag}" }
                } finally {
                    (payload as JobCompletionCallback).invoke(job)
                }
            }
            else -> (target as Runnable).run()
        }
    }
}
