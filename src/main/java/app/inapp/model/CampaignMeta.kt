package app.inapp.model

import app.nudge.NudgePosition
import app.session.InAppType
import org.json.JSONObject

/**
 * The display rules of one in-app campaign as the meta sync delivers them. Times are epoch
 * seconds; [maxTimes] 0 means no limit; [minimumDelay] is the least time, in seconds, between two
 * displays of this campaign; [screenNames] and [contexts] limit where it shows (empty: anywhere);
 * [position] is set for nudges; [trigger] for event-triggered campaigns, whose trigger paths are
 * kept until [ttl] (epoch seconds, like the other times).
 */
class CampaignMeta(
    @JvmField val campaignId: String,
    @JvmField val campaignName: String,
    @JvmField val templateType: String,
    @JvmField val type: InAppType,
    @JvmField val priority: Long,
    @JvmField val expiryTime: Long,
    @JvmField val lastUpdatedTime: Long,
    @JvmField val maxTimes: Long,
    @JvmField val minimumDelay: Long,
    @JvmField val screenNames: Set<String>,
    @JvmField val contexts: Set<String>,
    @JvmField val position: NudgePosition?,
    @JvmField val campaignReference: Reference?,
    @JvmField val trigger: Trigger?,
    @JvmField val ttl: Long
) {
    /** The event condition of a triggered campaign: the trigger path, as JSON. */
    class Trigger(@JvmField val path: JSONObject) {
        override fun toString(): String = "Trigger(path=$path)"
    }

    /** The campaign that this one was derived from (a copy made for a test or a re-target). */
    class Reference(@JvmField val campaignId: String, @JvmField val payload: JSONObject) {
        override fun toString(): String = "Reference(campaignId=$campaignId)"
    }

    /** The same as [campaignId]. */
    val id: String get() = campaignId

    /** The same as [campaignName]. */
    val name: String get() = campaignName

    /** The same as [campaignReference]: sent with payload requests as the campaign's context. */
    val campaignContext: Reference? get() = campaignReference

    /** The same as [templateType]. */
    val inAppType: String get() = templateType

    override fun toString(): String =
        "CampaignMeta(campaignId=$campaignId, campaignName=$campaignName, templateType=$templateType, type=$type, " +
            "priority=$priority, expiryTime=$expiryTime, lastUpdatedTime=$lastUpdatedTime, maxTimes=$maxTimes, " +
            "minimumDelay=$minimumDelay, screenNames=$screenNames, contexts=$contexts, position=$position, " +
            "trigger=$trigger, ttl=$ttl)"
}
