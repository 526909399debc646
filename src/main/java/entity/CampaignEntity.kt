package entity

import model.ShowState

/**
 * A stored in-app campaign (table INAPP_V3): row [id] (-1 before insert), its id, type, status
 * and template type, display [state], priority, update, deletion and receipt times, and the
 * campaign meta JSON.
 */
class CampaignEntity(
    @JvmField val id: Long,
    @JvmField val campaignId: String,
    @JvmField val type: String,
    @JvmField val status: String,
    @JvmField val templateType: String,
    @JvmField val state: ShowState,
    @JvmField val priority: Long,
    @JvmField val lastUpdatedTime: Long,
    @JvmField val deletionTime: Long,
    @JvmField val lastReceivedTime: Long,
    @JvmField val campaignMeta: String,
) {
    override fun toString(): String =
        "CampaignEntity(id=$id, campaignId=$campaignId, type=$type, status=$status, templateType=$templateType, " +
            "state=$state, priority=$priority, lastUpdatedTime=$lastUpdatedTime, deletionTime=$deletionTime, " +
            "lastReceivedTime=$lastReceivedTime, campaignMeta=$campaignMeta)"
}
