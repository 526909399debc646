package callbacks

import app.executor.IntegrityTokenListener
import app.executor.SdkTask

/**
 * Called by the task handler's runnables when a job has finished: the job's tag is released, so a
 * unique job with the same tag may be queued again. [target] is the task handler.
 */
class JobCompletionCallback(@JvmField val target: Any?, @JvmField val kind: Int) : (SdkTask) -> Unit {

    override fun invoke(job: SdkTask) {
        val handler = target as IntegrityTokenListener
        @Suppress("UNCHECKED_CAST")
        val runningTags = handler.runningTagsOrResult as MutableSet<String>
        synchronized(runningTags) { runningTags.remove(job.tag) }
    }
}
