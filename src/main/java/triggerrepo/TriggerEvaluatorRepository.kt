package triggerrepo

import android.content.Context
import app.attributes.ConditionManager
import app.model.SdkInstance
import app.storage.StorageDatabase
import triggerentities.CampaignEntity
import triggermodel.Campaign
import triggermodel.CampaignModule

/**
 * Stores the trigger campaigns of one instance: a [Campaign] is kept as a row whose path is the
 * condition JSON that [ConditionManager] builds from the path nodes and parses back.
 */
class TriggerEvaluatorRepository(
    @JvmField val sdkInstance: SdkInstance,
    dataAccessor: StorageDatabase,
    context: Context
) {
    @JvmField
    val localRepository: LocalRepository = LocalRepository(context, sdkInstance, dataAccessor)

    /** The stored campaigns of [module]; a row whose path cannot be read is skipped. */
    fun getCampaignsForModule(module: CampaignModule): List<Campaign> {
        val pathManager = ConditionManager(sdkInstance)
        val campaigns = ArrayList<Campaign>()
        for (entity in localRepository.getCampaignsForModule(module)) {
            try {
                campaigns.add(
                    Campaign(
                        entity.module,
                        entity.campaignId,
                        entity.campaignExpiryTime,
                        pathManager.parseCondition(entity.campaignPath),
                        entity.primaryEventTime,
                        entity.timeForSecondaryEvent,
                        entity.lastPrimaryEvent
                    )
                )
            } catch (t: Throwable) {
                sdkInstance.logger.log(1, t) { "TriggerEvaluator_2.1.0_TriggerEvaluatorRepository getActiveCampaignsPathInfo() : module = $module" }
            }
        }
        sdkInstance.logger.log { "TriggerEvaluator_2.1.0_TriggerEvaluatorRepository getActiveCampaignsPathInfo() : activeCampaignPaths = $campaigns" }
        return campaigns
    }

    /** Stores a new campaign. */
    fun insertPath(campaign: Campaign) {
        sdkInstance.logger.log { "TriggerEvaluator_2.1.0_TriggerEvaluatorRepository saveCampaignForModule() : pathInfo = $campaign" }
        localRepository.saveCampaign(toEntity(campaign))
    }

    /** Stores the current state of a stored campaign: its node flags, primary event and times. */
    fun updateCampaign(campaign: Campaign) {
        localRepository.updateCampaign(toEntity(campaign))
    }

    fun updateExpiry(campaignId: String, expiryTime: Long) {
        localRepository.updateExpiry(campaignId, expiryTime)
    }

    fun deleteCampaign(campaignId: String) {
        localRepository.deleteCampaign(campaignId)
    }

    private fun toEntity(campaign: Campaign): CampaignEntity = CampaignEntity(
        campaign.campaignId,
        campaign.module,
        ConditionManager(sdkInstance).buildTriggerJson(campaign),
        campaign.primaryEventTime,
        campaign.campaignExpiryTime,
        campaign.allowedDurationForSecondaryCondition,
        campaign.lastPrimaryEvent
    )
}
