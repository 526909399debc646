package workutil

import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.CancelWorkRunnable
import java.util.UUID

/** Cancels scheduled work of the work manager by work-spec id. */
object WorkCancellation {

    /** Cancels the work whose spec id is [workSpecId] (a UUID text) and everything that depends on it. */
    @JvmStatic
    fun cancel(workManager: WorkManagerImpl, workSpecId: String) {
        CancelWorkRunnable.forId(UUID.fromString(workSpecId), workManager).run()
    }
}
