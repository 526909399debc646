package request

/** How a batch upload is flagged: the last pending batch of a background sync, and a sync request. */
data class SyncOptions(val includeAll: Boolean, val isSyncRequest: Boolean)
