// Stand-in for the per-session event state of the Facebook app-events library as the app bundled
// it (Kotlin-internal in the served facebook-core): the events of one app and token not yet sent.
package events

import com.facebook.appevents.AppEvent

class EventBatch {
    @JvmField val events: MutableList<AppEvent> = ArrayList()
}
