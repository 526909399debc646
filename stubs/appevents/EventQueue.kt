// Stand-in for the event queue of the Facebook app-events library as the app bundled it (Kotlin-
// internal in the served facebook-core): queued events by app and token, sent through the served
// library's public sender when the threshold is crossed or after a delay. Called members only.
package appevents

import com.facebook.appevents.AccessTokenAppIdPair
import com.facebook.appevents.AppEvent
import com.facebook.appevents.ondeviceprocessing.RemoteServiceWrapper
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

    /** Sends every queued event, per app, through the served library's public sender; [reason] is why. */
    fun flush(reason: FlushReason) {
        for ((id, list) in eventCollection.drain()) {
            if (list.isNotEmpty()) RemoteServiceWrapper.sendCustomEvents(id.applicationId, list)
        }
    }
}
