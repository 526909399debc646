package app.campaign

import app.inapp.model.CampaignMeta

/**
 * One in-app campaign as stored after a meta sync: its display rules and how often and when it
 * was last shown on this device.
 */
class CampaignData(
    @JvmField val campaignMeta: CampaignMeta,
    @JvmField val campaignState: CampaignState
) {
    /** Display count, last display time (epoch seconds, 0: never) and whether it was clicked. */
    class CampaignState(
        @JvmField var showCount: Long,
        @JvmField var lastShowTime: Long,
        @JvmField var isClicked: Boolean
    ) {
        override fun toString(): String =
            "CampaignState(showCount=$showCount, lastShowTime=$lastShowTime, isClicked=$isClicked)"
    }

    /** The same as [campaignMeta]. */
    @JvmField
    val meta: CampaignMeta = campaignMeta

    /** The same as [campaignMeta]. */
    val info: CampaignMeta get() = campaignMeta

    /** The same as [campaignMeta]. */
    val campaignInfo: CampaignMeta get() = campaignMeta

    /** The same as [campaignMeta]. */
    val payload: CampaignMeta get() = campaignMeta

    /** The same as [campaignMeta]. */
    val campaign: CampaignMeta get() = campaignMeta

    /** "smart" for a campaign triggered by events (it has a trigger), "general" for any other. */
    val category: String get() = if (campaignMeta.trigger != null) "smart" else "general"

    override fun toString(): String = "CampaignData(campaignMeta=$campaignMeta, campaignState=$campaignState)"
}
