package app.repository

/** Per-instance holder of the sync state that the component registry keeps. */
class SyncManager
