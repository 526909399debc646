package app.inapp.meta

/** The in-app settings a meta sync gives: the least time between two in-apps ([globalDelay]) and between syncs ([interval]), in seconds. */
class InAppSyncMeta(@JvmField val globalDelay: Long, @JvmField val interval: Long) {
    override fun toString(): String = "InAppSyncMeta(globalDelay=$globalDelay, interval=$interval)"
}
