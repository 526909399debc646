// Stand-in for the flush reasons of the Facebook app-events SDK (served, but Kotlin-internal
// there, so the tree's Kotlin cannot name it).
package appevents;

/** Why queued app events are sent. */
public enum FlushReason {
    EXPLICIT,
    TIMER,
    SESSION_CHANGE,
    PERSISTED_EVENTS,
    EVENT_THRESHOLD,
    EAGER_FLUSHING_EVENT
}
