// Stand-in for the event store of the Facebook app-events library as the app bundled it
// (Kotlin-internal in the served facebook-core): keeps a batch of unsent events, here by handing
// them back to the queue stand-in, which sends them on its next flush.
package events

import appevents.EventQueue
import com.facebook.appevents.AccessTokenAppIdPair

object EventQueueWorker {
    @JvmStatic
    fun persist(key: AccessTokenAppIdPair, batch: EventBatch) {
        val collection = EventQueue.eventCollection
        synchronized(collection) {
            collection.getEventsFor(key)?.addAll(batch.events)
        }
    }
}
