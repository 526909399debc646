// Stand-in for the event recorder of the app's bundled Play services measurement library
// (obfuscated; served from no registry that this build uses): there is no measurement service
// here, so the recorder keeps what it is given.
package measurement

import android.os.Bundle

/** Records measurement events. */
open class EventRecorder {

    /** One recorded event. */
    class Event(val origin: String, val name: String, val params: Bundle?, val timestamp: Long)

    @JvmField
    val events: MutableList<Event> = mutableListOf()

    open fun logEvent(
        origin: String,
        name: String,
        params: Bundle?,
        addDefaultParams: Boolean,
        checkOrigin: Boolean,
        timestamp: Long
    ) {
        synchronized(events) { events.add(Event(origin, name, params, timestamp)) }
    }
}
