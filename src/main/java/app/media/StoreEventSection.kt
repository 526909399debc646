/*
 * Persists one event and then schedules an upload for its transport context, both inside the
 * guard's critical section; the section returns null because it yields no value.
 */
package app.media

import app.scheduling.EventScheduler
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard

/** Stores one event of [transportContext] and schedules the upload of its context. */
class StoreEventSection(
    private val scheduler: EventScheduler,
    private val transportContext: TransportContext,
    private val event: EventInternal,
) : SynchronizationGuard.CriticalSection<Any?> {

    override fun execute(): Any? {
        scheduler.eventStore.persist(transportContext, event)
        // The event is stored first so the scheduled upload can find it; 1 is passed as the
        // attempt number.
        scheduler.workScheduler.schedule(transportContext, 1)
        return null
    }
}
