package app.inapp4

import app.campaign.CampaignData
import app.inapp.model.CampaignPayload
import app.model.SdkInstance
import app.session.TriggerReason
import java.util.Collections

/**
 * Keeps, per campaign, why it was not delivered: the stage (evaluation, priority, impression) and
 * a reason code with its time. The counts go to the backend with the in-app stats.
 */
class DeliveryLogger(@JvmField val sdkInstance: SdkInstance) {

    private val tag = "InApp_DeliveryLogger"

    /** One recorded outcome of a campaign. */
    class Stat(@JvmField val campaignId: String, @JvmField val reason: String, @JvmField val time: Long) {
        override fun toString(): String = "Stat(campaignId=$campaignId, reason=$reason, time=$time)"
    }

    /** The recorded outcomes, in order. */
    @JvmField
    val stats: MutableList<Stat> = Collections.synchronizedList(ArrayList())

    private fun add(campaignId: String, reason: String) {
        stats.add(Stat(campaignId, reason, System.currentTimeMillis()))
        sdkInstance.logger.log { "$tag add() : Campaign-id: $campaignId, reason: $reason" }
    }

    /** Records that [campaigns] were taken into evaluation, under [reason] (e.g. "ATM": attempted). */
    fun logCampaignsAttempted(reason: String, campaigns: List<CampaignData>) {
        for (campaign in campaigns) add(campaign.campaignMeta.campaignId, reason)
    }

    /** Records why [campaign] did not pass the evaluation. */
    fun logEvaluationStatus(campaign: CampaignData, reason: TriggerReason) =
        add(campaign.campaignMeta.campaignId, reason.name)

    /** Records that [campaign] lost to a campaign of higher priority. */
    fun logPriorityFailure(campaign: CampaignData, time: Long, selectedIds: List<String>, referenceIds: List<String>) {
        stats.add(Stat(campaign.campaignMeta.campaignId, "PRT_HIGH_PRT_CMP_AVL", time))
        sdkInstance.logger.log {
            "$tag logPriorityFailure() : Campaign-id: ${campaign.campaignMeta.campaignId}, selected: $selectedIds, $referenceIds"
        }
    }

    /** Records that [payload] was fetched but could not be shown, with the reason code. */
    fun logImpressionFailure(payload: CampaignPayload, reason: String) = add(payload.campaignId, reason)

    /** Records [reason] for [campaignId] (or a payload, or a stored campaign). */
    fun updateStatForCampaign(campaign: Any?, reason: String) {
        val campaignId = when (campaign) {
            is CampaignPayload -> campaign.campaignId
            is CampaignData -> campaign.campaignMeta.campaignId
            else -> campaign?.toString() ?: return
        }
        add(campaignId, reason)
    }

    /** Takes and clears the recorded outcomes, for upload. */
    fun drain(): List<Stat> = synchronized(stats) { ArrayList(stats).also { stats.clear() } }

    companion object {
        /** The delivery loggers by app id (kept by the component factory). */
        @JvmField
        val instance: HashMap<String, DeliveryLogger> = HashMap()
    }
}
