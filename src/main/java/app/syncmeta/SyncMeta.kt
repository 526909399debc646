package app.syncmeta

import sync.batch.SyncTrigger

/** What a scheduled data sending is for: its trigger and whether it was requested. */
data class SyncMeta(val trigger: SyncTrigger, val isSyncRequest: Boolean)
