/*
 * Runs EventScheduler against hand-built collaborators and checks what reaches storage and the
 * work scheduler. The EventStore proxy and the WorkScheduler record their calls, the backend adds
 * a "decorated" metadata entry, and the guard runs critical sections inline. The executor runs
 * each task on the calling thread, so both schedule calls have finished before the assertions. The
 * registry returns the backend only for the name "known". An event for "unknown" must leave the
 * store and scheduler untouched, while one for "known" must be persisted in decorated form and
 * scheduled with attempt 1.
 */
package app.scheduling

import com.google.android.datatransport.Encoding
import com.google.android.datatransport.runtime.EncodedPayload
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.backends.BackendRegistry
import com.google.android.datatransport.runtime.backends.BackendRequest
import com.google.android.datatransport.runtime.backends.BackendResponse
import com.google.android.datatransport.runtime.backends.TransportBackend
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy

/** A transport event is decorated by its backend, stored and its upload scheduled; an unknown backend drops it. */
class EventSchedulerTest {

    @Test fun eventIsDecoratedStoredAndScheduledOnlyForAKnownBackend() {
        val stored = mutableListOf<Pair<TransportContext, EventInternal>>()
        val scheduled = mutableListOf<Pair<TransportContext, Int>>()
        // A dynamic proxy stands in for the whole EventStore interface, but only persist is
        // recorded, as its context and event arguments. Every other call is ignored and returns
        // null.
        val store = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EventStore::class.java)) { _, method, args ->
            if (method.name == "persist") stored += args[0] as TransportContext to args[1] as EventInternal
            null
        } as EventStore
        val backend = object : TransportBackend {
            override fun decorate(event: EventInternal) = event.toBuilder().addMetadata("decorated", "yes").build()
            // No assertion depends on send; it answers with a fatal error.
            override fun send(request: BackendRequest): BackendResponse = BackendResponse.fatalError()
        }
        val workScheduler = object : WorkScheduler {
            override fun schedule(context: TransportContext, attempt: Int) { scheduled += context to attempt }
            // The three-argument overload forwards to the two-argument one, so a call through
            // either is recorded the same way.
            override fun schedule(context: TransportContext, attempt: Int, force: Boolean) = schedule(context, attempt)
        }
        val guard = object : SynchronizationGuard {
            // Runs the section directly on the caller's thread, with no lock.
            override fun <T> runCriticalSection(section: SynchronizationGuard.CriticalSection<T>): T = section.execute()
        }
        // The executor lambda runs each task at once, and the registry lambda yields null for any
        // name but "known".
        val scheduler = EventScheduler({ it.run() }, BackendRegistry { if (it == "known") backend else null }, workScheduler, store, guard)
        val event = EventInternal.builder().setTransportName("t").setEventMillis(1).setUptimeMillis(2)
            .setEncodedPayload(EncodedPayload(Encoding.of("json"), "{}".toByteArray())).build()
        val known = TransportContext.builder().setBackendName("known").build()

        // The unknown backend is tried first, so an empty store afterwards shows it was dropped
        // before persisting.
        scheduler.schedule(TransportContext.builder().setBackendName("unknown").build(), event) {}
        scheduler.schedule(known, event) {}
        // Only the known context was persisted.
        assertEquals(listOf(known), stored.map { it.first })
        // single() also fails unless exactly one event was stored; the metadata shows the
        // backend's decorate ran before persisting.
        assertEquals("yes", stored.single().second.get("decorated"))
        // One schedule call for the known context, with attempt 1.
        assertEquals(listOf(known to 1), scheduled)
    }
}
