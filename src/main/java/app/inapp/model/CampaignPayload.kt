package app.inapp.model

import app.campaign.data.CampaignContext
import app.session.InAppType
import org.json.JSONObject

/**
 * The payload of one in-app campaign as fetched for display; the native, HTML and nudge payloads
 * extend it. [templateType] is the layout: POP_UP, FULL_SCREEN, NON_INTRUSIVE, EMBEDDED or
 * SELF_HANDLED; [inAppType] tells a native in-app from an HTML one; [dismissInterval] is in
 * seconds (0: no auto dismiss).
 */
abstract class CampaignPayload(
    @JvmField val campaignId: String,
    @JvmField val campaignName: String,
    @JvmField val templateType: String,
    @JvmField val dismissInterval: Long,
    @JvmField val payload: JSONObject,
    @JvmField val campaignContext: CampaignContext?,
    @JvmField val inAppType: InAppType
) {
    /** The same as [templateType]. */
    val type: String get() = templateType

    /** The same as [templateType]. */
    val campaignType: String get() = templateType

    override fun toString(): String =
        "CampaignPayload(campaignId=$campaignId, campaignName=$campaignName, templateType=$templateType, " +
            "dismissInterval=$dismissInterval, inAppType=$inAppType, campaignContext=$campaignContext)"
}
