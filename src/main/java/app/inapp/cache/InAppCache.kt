package app.inapp.cache

/**
 * What is kept about an in-app on screen, so it can be found again, removed, or shown again after
 * a configuration change: its instance ([appId]), campaign, the view id of its container, the
 * orientations it supports, its nudge position (null for other templates), and the screen it is
 * on ([identifier]).
 */
open class InAppCache(
    @JvmField val appId: String,
    @JvmField val campaignId: String,
    @JvmField val containerId: Int,
    @JvmField val orientation: Set<String>,
    @JvmField val nudge: Any?,
    @JvmField val identifier: String
) {
    /** Tells two displays of the same in-app on the same screen apart from any other. */
    val stateKey: String get() = "$appId|$campaignId|$identifier"

    override fun toString(): String =
        "InAppCache(appId=$appId, campaignId=$campaignId, containerId=$containerId, orientation=$orientation, nudge=$nudge, identifier=$identifier)"
}
