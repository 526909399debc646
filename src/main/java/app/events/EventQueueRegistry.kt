package app.events

/** One [EventQueueState] per app id, created on first use. */
internal object EventQueueRegistry {

    private val queues = mutableMapOf<String, EventQueueState>()

    fun queueFor(appId: String): EventQueueState =
        synchronized(queues) { queues.getOrPut(appId) { EventQueueState() } }
}
