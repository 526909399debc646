/*
 * Hands each schedule call straight to the executor, so schedule returns before the event is
 * handled. The queued SwitchTask gets this scheduler, and with it the registry, work scheduler,
 * store and guard, plus the context, callback and event.
 */
package app.scheduling

import app.bridge2.SwitchTask
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.TransportRuntime
import com.google.android.datatransport.runtime.backends.BackendRegistry
import com.google.android.datatransport.runtime.scheduling.Scheduler
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import java.util.concurrent.Executor
import java.util.logging.Logger

/**
 * Schedules transport events: on [executor], each event is decorated by its backend and, inside
 * the [guard], stored and its upload scheduled (the job itself is [SwitchTask] case 2).
 */
class EventScheduler(
    @JvmField val executor: Executor,
    @JvmField val backendRegistry: BackendRegistry,
    @JvmField val workScheduler: WorkScheduler,
    @JvmField val eventStore: EventStore,
    @JvmField val guard: SynchronizationGuard,
) : Scheduler {

    override fun schedule(transportContext: TransportContext, event: EventInternal, callback: TransportScheduleCallback) {
        // Nothing runs on the calling thread; any ordering between events depends on the executor
        // given.
        executor.execute(SwitchTask(this, transportContext, callback, event))
    }

    companion object {
        @JvmField
        val logger: Logger = Logger.getLogger(TransportRuntime::class.java.name)
    }
}
