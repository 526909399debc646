package triggermodel

import app.trigger.model.Event

/**
 * A campaign as the trigger evaluator tracks it: its module and id, when it expires (epoch
 * millis), its condition tree ([triggerNodes]: the primary-event paths and their secondary
 * children), and its progress: when its primary event happened ([primaryEventTime], -1 when none
 * is pending) and which event that was, and how long the secondary condition may take after it
 * ([waitTime], millis; -1 when there is none).
 */
class Campaign(
    @JvmField val module: CampaignModule,
    @JvmField val campaignId: String,
    @JvmField val expiryTime: Long,
    @JvmField val triggerNodes: List<CampaignPath>,
    @JvmField var primaryEventTime: Long,
    @JvmField val waitTime: Long,
    @JvmField var primaryEvent: Event?
) {
    /** The same as [campaignId]. */
    val id: String get() = campaignId

    /** The same as [triggerNodes]. */
    val paths: List<CampaignPath> get() = triggerNodes

    /** The same as [triggerNodes]. */
    val triggerPaths: List<CampaignPath> get() = triggerNodes

    /** The same as [triggerNodes]. */
    val path: List<CampaignPath> get() = triggerNodes

    /** The same as [primaryEventTime]. */
    val triggerTime: Long get() = primaryEventTime

    /** The same as [waitTime]. */
    val expiryDuration: Long get() = waitTime

    override fun toString(): String =
        "Campaign(module=$module, campaignId=$campaignId, expiryTime=$expiryTime, triggerNodes=$triggerNodes, " +
            "primaryEventTime=$primaryEventTime, waitTime=$waitTime, primaryEvent=$primaryEvent)"
}
