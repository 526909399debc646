package components

import androidx.work.impl.WorkManagerImpl
import workutil.WorkCancellation

/**
 * Switches the SDK between its live and test environments (its log lines name it); also holds the
 * cancellation of one scheduled job by id.
 */
class DateUtils {
    companion object {
        /** Cancels the scheduled work whose spec id is [id]. */
        @JvmStatic
        fun cancelJob(workManager: WorkManagerImpl, id: String) = WorkCancellation.cancel(workManager, id)
    }
}
