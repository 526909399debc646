package app.mapper

import app.campaign.CampaignData
import app.inapp.model.CampaignMeta
import app.nudge.NudgePosition
import app.session.InAppType
import entity.CampaignEntity
import org.json.JSONObject

/**
 * Turns stored in-app campaigns (rows of INAPP_V3, [CampaignEntity]) and campaign meta JSON (as
 * the meta sync sends it) into the display model, [CampaignData].
 */
object CampaignMapper {

    /** The campaign of a stored row: its meta JSON and its display state. */
    @JvmStatic
    fun toCampaignData(entity: CampaignEntity): CampaignData = CampaignData(
        metaFromJson(JSONObject(entity.campaignMeta)),
        CampaignData.CampaignState(entity.state.showCount, entity.state.lastShowTime, entity.state.isClicked)
    )

    /** A campaign that is already in the display model (the synced campaigns are kept so) is returned as is. */
    @JvmStatic
    fun toCampaignData(campaign: CampaignData): CampaignData = campaign

    /** The campaigns of stored rows, in their order. */
    @JvmStatic
    fun entitiesToCampaigns(entities: List<CampaignEntity>): List<CampaignData> = entities.map { toCampaignData(it) }

    /**
     * The meta of one campaign: `campaign_id`, `campaign_name`, `template_type`, `inapp_type`
     * (HTML or NATIVE), `priority`, `expiry_time`, `last_updated_time`, `max_times`, `min_delay`,
     * `screen_names`, `contexts`, `position` (nudges), `campaign_reference`, `trigger` and `ttl`.
     */
    @JvmStatic
    fun metaFromJson(json: JSONObject): CampaignMeta {
        fun strings(name: String): Set<String> {
            val array = json.optJSONArray(name) ?: return emptySet()
            return (0 until array.length()).map { array.getString(it) }.toSet()
        }
        val position = json.optString("position", "").takeIf { it.isNotEmpty() }
            ?.let { name -> NudgePosition.values().firstOrNull { it.name == name } }
        val reference = json.optJSONObject("campaign_reference")
            ?.let { CampaignMeta.Reference(it.optString("campaign_id"), it) }
        val trigger = json.optJSONObject("trigger")?.let { CampaignMeta.Trigger(it) }
        val type = if (json.optString("inapp_type") == "HTML") InAppType.HTML else InAppType.NATIVE
        return CampaignMeta(
            json.getString("campaign_id"),
            json.optString("campaign_name"),
            json.optString("template_type"),
            type,
            json.optLong("priority"),
            json.optLong("expiry_time"),
            json.optLong("last_updated_time"),
            json.optLong("max_times"),
            json.optLong("min_delay"),
            strings("screen_names"),
            strings("contexts"),
            position,
            reference,
            trigger,
            json.optLong("ttl")
        )
    }
}
