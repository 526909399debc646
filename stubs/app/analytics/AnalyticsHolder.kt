package app.analytics

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Stand-in for the Flutter analytics plug-in's holder of the analytics service (no registry
 * serves that service). Only the members the tree calls: the session id, which the stand-in
 * service has none of, and the data reset, which has nothing to reset.
 */
class AnalyticsHolder(@JvmField val analytics: Analytics = Analytics()) {

    class Analytics(@JvmField val a: Service = Service()) {
        /** The current analytics session id; the stand-in runs no session, so null. */
        val sessionId: Task<Long?> get() = Tasks.forResult(null)
    }

    class Service {
        /** Resets the collected analytics data. */
        fun zzs() {}
    }
}
