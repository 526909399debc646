package app.inapp.config

/**
 * The in-app settings the meta sync delivers for the whole app: the least time between two
 * in-apps ([globalDelay], seconds), the time of the last display (epoch seconds), and the sync
 * interval (seconds). [campaignId] names the campaign whose display state a configuration
 * change keeps (empty when none).
 */
class InAppConfigMeta(
    @JvmField val globalDelay: Long,
    @JvmField val lastShowTime: Long,
    @JvmField val syncInterval: Long,
    @JvmField val campaignId: String = ""
) {
    override fun toString(): String =
        "InAppConfigMeta(globalDelay=$globalDelay, lastShowTime=$lastShowTime, syncInterval=$syncInterval, campaignId='$campaignId')"
}
