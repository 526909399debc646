// Stand-in for the event queue of the Facebook app-events library as the app bundled it (its
// collection, threshold, timer and executor are private in the served facebook-core): queued
// events by app and token, flushed into the served queue when the threshold is crossed or after
// a delay. Called members only.
package appevents

import com.facebook.appevents.AccessTokenAppIdPair
import com.facebook.appevents.AppEvent
import com.facebook.appevents.AppEventQueue
import com.facebook.FacebookSdk
import com.facebook.appevents.InternalAppEventsLogger
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture

object EventQueue {

    /** The queued events by app and access token. */
    class EventCollection {
        private val events = LinkedHashMap<AccessTokenAppIdPair, MutableList<AppEvent>>()

        @Synchronized
        fun getEventsFor(id: AccessTokenAppIdPair): MutableList<AppEvent>? = events.getOrPut(id) { ArrayList() }

        @Synchronized
        fun eventCount(): Int = events.values.sumOf { it.size }

        @Synchronized
        fun drain(): Map<AccessTokenAppIdPair, List<AppEvent>> {
            val copy = events.mapValues { it.value.toList() }
            events.clear()
            return copy
        }
    }

    @JvmField val eventCollection: EventCollection = EventCollection()

    @JvmField val flushThreshold: Int = 100

    @JvmField @Volatile var scheduledFuture: ScheduledFuture<*>? = null

    @JvmField val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    @JvmField val flushRunnable: Runnable = Runnable {
        scheduledFuture = null
        flush(FlushReason.TIMER)
    }

    /**
     * Hands every queued event to the served queue and has it sent; [reason] is why (the served
     * library's public logger sends them as an explicit flush).
     */
    fun flush(reason: FlushReason) {
        for ((id, list) in eventCollection.drain()) {
            for (event in list) AppEventQueue.add(id, event)
        }
        InternalAppEventsLogger(FacebookSdk.getApplicationContext()).flush()
    }
}
