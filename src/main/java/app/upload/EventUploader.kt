package app.upload

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore

/** Uploads the events that [eventStore] holds for a transport context. */
class EventUploader(@JvmField val eventStore: EventStore)
