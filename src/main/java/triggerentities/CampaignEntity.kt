/*
 * Holds one trigger-path row as LocalRepository reads and writes it through CampaignMapper. The
 * campaign path stays raw JSON, and lastPrimaryEvent may be null.
 */
package triggerentities

import coremodel.DataPoint
import org.json.JSONObject
import triggermodel.CampaignModule

/** A stored row of TRIGGERED_CAMPAIGN_PATHS: a campaign with its trigger path as JSON. */
class CampaignEntity(
    @JvmField val campaignId: String,
    @JvmField val module: CampaignModule,
    @JvmField val campaignPath: JSONObject,
    @JvmField val primaryEventTime: Long,
    @JvmField val campaignExpiryTime: Long,
    @JvmField val timeForSecondaryEvent: Long,
    @JvmField val lastPrimaryEvent: DataPoint?
) {
    /**
     * Prints every field, including the whole path JSON.
     */
    override fun toString(): String =
        "CampaignEntity(campaignId='$campaignId', module=$module, campaignPath=$campaignPath, " +
            "primaryEventTime=$primaryEventTime, campaignExpiryTime=$campaignExpiryTime, " +
            "timeForSecondaryEvent=$timeForSecondaryEvent, lastPrimaryEvent=$lastPrimaryEvent)"
}
