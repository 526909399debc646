package app.repository

import app.defaults.SdkDefaults

/** Per-instance holder of the sync state that the component registry keeps. */
class SyncManager {

    /**
     * The remote config last fetched and applied for the instance; the defaults until the first
     * config sync.
     */
    @Volatile
    @JvmField
    var config: SdkDefaults = SdkDefaults.create()
}
