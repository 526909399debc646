package app.inapp4

import android.content.Context
import app.campaign.CampaignData
import coremodel.DataPoint
import app.model.SdkInstance
import triggermodel.CampaignModule
import triggermodel.TriggerPathItem
import app.executor.SdkTask
import app.flags.FeatureFlags
import app.support.GlideUtils
import app.mapper.CampaignMapper
import app.session.TriggerReason
import inapp.tracking.TestInAppTracker
import app.trigger.CacheRegistry
import app.trigger.ModuleState

/**
 * Coordinates trigger evaluation for the in-app campaigns of one SDK instance.
 *
 * This class is responsible for:
 * - Initialising the campaign evaluation module
 * - Processing campaigns whose trigger conditions are met
 * - Holding back campaigns when no in-app can be displayed yet
 * - Building trigger path items for event-based evaluation
 *
 * @param context The Android context used for cache and campaign display operations.
 * @param sdkInstance The SDK instance this evaluator belongs to.
 */
class TriggerEvaluator(
    val context: Context,
    val sdkInstance: SdkInstance
) {
    /**
     * Lock guarding the module initialisation, so only one thread runs it at a time.
     */
    private val lock = Any()

    /**
     * Campaigns that met their trigger conditions while no in-app could be displayed.
     *
     * The map uses campaign IDs as keys and DataPoint objects holding the trigger path values.
     */
    private val delayedCampaigns = LinkedHashMap<String, DataPoint>()

    /**
     * Tracks module initialisation state.
     *
     * Set to true after successful initialisation, preventing duplicate initialisation attempts. The flag is set within
     * the synchronised block.
     */
    private var isInitialised = false

    /**
     * Initiates the trigger evaluation.
     *
     * Gets the in-app module cache from the CacheRegistry and runs its pending evaluation on the SDK's task handler.
     */
    fun startEvaluation() {
        // Any failure, including getting the module cache, is only logged, so callers never see an
        // error.
        try {
            sdkInstance.logger.log { "TriggerEvaluator startEvaluation(): Starting evaluation of campaigns." }

            val evaluator = CacheRegistry.getModuleCache(context, sdkInstance, CampaignModule.IN_APP)
            val evaluatorSdkInstance = evaluator.sdkInstance

            evaluatorSdkInstance.logger.log { "TriggerEvaluator startEvaluation(): We are fetching campaigns." }
            // Runs on the module cache's own SDK instance task handler and logger, not necessarily
            // those of this evaluator.
            evaluatorSdkInstance.taskHandler.execute { evaluator.processPendingEvaluations() }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "TriggerEvaluator startEvaluation(): " }
        }
    }

    /**
     * Retrieves campaign data for specific campaign identifiers.
     *
     * Looks up each campaign in the current in-app state first and then in the local repository storage.
     *
     * Note that if no campaign is found with a given ID, that ID is skipped in the returned list.
     *
     * @param campaignIds Set of campaign identifiers to retrieve.
     * @return ArrayList of CampaignData objects for all found campaign IDs. Missing IDs are omitted.
     */
    private fun getCampaignsByIds(campaignIds: Set<String>): ArrayList<CampaignData> {
        sdkInstance.logger.log { "TriggerEvaluator getCampaignsByIds(): Trying to find campaigns with given ids: $campaignIds" }

        val mappedCampaigns = ArrayList<CampaignData>()

        for (campaignId in campaignIds) {
            // Check the current campaign state first, then fall back to the stored campaigns
            var campaign =
                CampaignRepositoryFactory.getInAppState(sdkInstance).lastDismissState.find { campaignData ->
                    campaignData.campaignInfo.id == campaignId
                }?.also {
                    sdkInstance.logger.log { "TriggerEvaluator getCampaignsByIds(): Campaign with the given id found, campaignId: $campaignId" }
                }

            // The in-memory state takes precedence. The repository is read only when the state has
            // no campaign with this ID.
            if (campaign == null) {
                sdkInstance.logger.log { "TriggerEvaluator getCampaignsByIds(): Fetching campaign from db, campaignId: $campaignId" }

                val campaignEntity =
                    CampaignRepositoryFactory.getRepository(context, sdkInstance)
                        .getCampaign(campaignId)
                if (campaignEntity != null) {
                    sdkInstance.logger.log { "TriggerEvaluator getCampaignsByIds(): Campaign with the given id found in db, campaignId: $campaignId" }
                    // Repository entities are mapped to CampaignData so both sources return the
                    // same type.
                    campaign = CampaignMapper.toCampaignData(campaignEntity)
                }
            }

            if (campaign == null) {
                sdkInstance.logger.log { "TriggerEvaluator getCampaignsByIds(): Campaign with the given id not found, campaignId: $campaignId" }
            }

            // IDs found in neither source are skipped, so the result can be shorter than
            // campaignIds. The order follows the set's iteration order.
            campaign?.let {
                sdkInstance.logger.log { "TriggerEvaluator getCampaignsByIds(): Found campaign with the given id, campaignId: $campaignId" }
                mappedCampaigns.add(it)
            }
        }

        return mappedCampaigns
    }

    /**
     * Filters cached campaigns based on provided campaign identifiers.
     *
     * Picks the campaigns from the current in-app state whose IDs are in the given set.
     *
     * @param campaignIds Set of campaign identifiers to filter by.
     * @return ArrayList of CampaignData objects matching the provided IDs.
     */
    private fun filterCachedCampaigns(campaignIds: Set<String>): ArrayList<CampaignData> {
        sdkInstance.logger.log { "TriggerEvaluator filterCachedCampaigns(): filter cache campaigns using campaignId: $campaignIds" }

        val filteredCampaigns = ArrayList<CampaignData>()

        val campaigns = CampaignRepositoryFactory.getInAppState(sdkInstance).lastDismissState

        // Filter campaigns based on the provided IDs
        val matchingCampaigns =
            campaigns.filter { campaignData ->
                campaignIds.contains(campaignData.campaignInfo.id)
            }

        // Result order follows lastDismissState, not campaignIds. Duplicate IDs in the state are
        // all kept.
        filteredCampaigns.addAll(matchingCampaigns)

        return filteredCampaigns
    }

    /**
     * Processes campaigns that have met their trigger conditions.
     *
     * Checks whether the in-app module is enabled and in-app display is allowed, stores the campaigns as delayed when
     * no in-app can be displayed right now, and otherwise hands the matching cached campaigns to the trigger handler.
     *
     * @param eligibleCampaigns Map of campaign IDs to DataPoint objects containing trigger path values.
     */
    fun processEligibleCampaigns(eligibleCampaigns: Map<String, DataPoint>) {
        try {
            sdkInstance.logger.log { "TriggerEvaluator processEligibleCampaigns(): Process eligible campaigns: $eligibleCampaigns" }

            // Check if the in-app module may run
            if (!GlideUtils.isInAppEnabled(context, sdkInstance)) {
                sdkInstance.logger.log { "TriggerEvaluator processEligibleCampaigns(): In-app campaigns are disabled." }
                return
            }

            // Check if in-app display flag is enabled
            if (!FeatureFlags.isInAppDisplayEnabled) {
                sdkInstance.logger.log { "TriggerEvaluator processEligibleCampaigns(): In-app display is disabled. Will not show triggered in-app campaigns." }

                // In-App display disabled, clear the triggered campaigns
                CampaignRepositoryFactory.getCacheManager(sdkInstance)
                    .clearCampaigns(
                        getCampaignsByIds(eligibleCampaigns.keys),
                        TriggerReason.TRIGGERED_CONDITION_USER_NOT_ON_APP
                    )
                // Runs after clearCampaigns, even when no eligible ID matched a campaign.
                CampaignRepositoryFactory.getCacheManager(sdkInstance).clearCache(context)
                return
            }

            // Only display if an activity is available, otherwise keep as delayed campaigns
            if (!CampaignRepositoryFactory.getTriggerHandler(sdkInstance).activityState.hasActivity()) {
                sdkInstance.logger.log {
                    "TriggerEvaluator processEligibleCampaigns(): We don't have a current context to trigger an in-app, reattempt will be done when the next event is reported."
                }

                // Store campaigns as delayed for later processing
                synchronized(delayedCampaigns) { delayedCampaigns.putAll(eligibleCampaigns) }
                return
            }

            // Filter the cached campaigns and map them using IDs from eligibleCampaigns
            val campaignsWithValuesMap: MutableMap<CampaignData, DataPoint> =
                mutableMapOf()

            // Only campaigns in the current in-app state are evaluated. IDs found only in the
            // repository are left out here.
            filterCachedCampaigns(eligibleCampaigns.keys).forEach { eligibleCampaign ->
                val dataPoint = eligibleCampaigns[eligibleCampaign.campaignInfo.id]
                // Every filtered campaign's ID is a key of eligibleCampaigns, so this lookup only
                // guards the nullable map access.
                if (dataPoint != null) {
                    campaignsWithValuesMap[eligibleCampaign] = dataPoint
                }
            }

            // Trigger test in-app event
            TestInAppTracker.triggerTestInAppEvent(sdkInstance, eligibleCampaigns, context)

            // Delegate to the trigger handler for campaign evaluation
            CampaignRepositoryFactory.getTriggerHandler(sdkInstance)
                .evaluateCampaigns(
                    context,
                    campaignsWithValuesMap
                )
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "TriggerEvaluator processEligibleCampaigns(): Error occurred while processing eligible campaigns: " }
        }
    }

    /**
     * Constructs trigger path items for all campaigns with a trigger.
     *
     * Builds TriggerPathItem objects from the campaigns in the current state and submits their creation to the
     * in-app module cache.
     */
    fun createCampaignPaths() {
        try {
            sdkInstance.logger.log { "TriggerEvaluator createCampaignPaths(): Trying to create campaign paths." }
            val state = CampaignRepositoryFactory.getInAppState(sdkInstance)

            // getting eligible campaigns
            val eligibleCampaigns = state.lastDismissState
            val triggerPathItems = ArrayList<TriggerPathItem>()

            eligibleCampaigns.forEach { campaignData ->
                val campaignInfo = campaignData.campaignInfo
                val trigger = campaignInfo.trigger

                // Creating trigger path item for campaign with trigger path defined, this is the path on which trigger
                // conditions will be checked
                trigger?.let {
                    val pathItem =
                        TriggerPathItem(
                            campaignInfo.id,
                            trigger.path,
                            campaignInfo.ttl * 1000 // converting from seconds to millis.
                        )
                    triggerPathItems.add(pathItem)
                }
            }

            // Get the evaluator for this SDK instance and submit the path creation
            val evaluator = CacheRegistry.getModuleCache(context, sdkInstance, CampaignModule.IN_APP)
            // The task captures the list built on the calling thread. An empty list is still
            // submitted when no campaign has a trigger.
            evaluator.sdkInstance.taskHandler.submit(
                SdkTask("TAG_TRG_EVL_CAMPAIGN_PATH_CREATION", false) {
                    evaluator.createCampaignPaths(triggerPathItems)
                }
            )
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "TriggerEvaluator createCampaignPaths(): Getting some error while creating campaign paths. " }
        }
    }

    /**
     * Initialises the TriggerEvaluator module.
     *
     * First checks whether the module has already been initialised, then whether the in-app module may run. If so,
     * registers this evaluator for the in-app module and submits the module cache initialisation.
     */
    fun initialiseModule() {
        synchronized(lock) {
            try {
                sdkInstance.logger.log { "TriggerEvaluator initialiseModule(): Initialising trigger evaluator module." }

                // Checked inside the lock, so two concurrent callers can never both register the
                // module and submit initialisation.
                if (isInitialised) {
                    sdkInstance.logger.log { "TriggerEvaluator initialiseModule(): Module already initialised. Not attempting to initialise again." }
                    return
                }

                if (!GlideUtils.isInAppEnabled(context, sdkInstance)) {
                    sdkInstance.logger.log { "TriggerEvaluator initialiseModule(): SDK not permitted to initialise module, not initialising." }
                    return
                }

                sdkInstance.logger.log { "TriggerEvaluator initialiseModule(): SDK is permitted to initialise module, Initialising now:" }

                // Get or create ModuleStore for this SDK instance
                val moduleStore = CacheRegistry.getModuleCacheManager(sdkInstance)
                val moduleStoreSdkInstance = moduleStore.sdkInstance
                moduleStoreSdkInstance.logger.log { "TriggerEvaluator initialiseModule(): registering in-app module." }
                // Registration comes before the cache lookup and the submit, so the initialisation
                // task is queued only after this evaluator is in moduleStates.
                moduleStore.modules[CampaignModule.IN_APP] = ModuleState(moduleStoreSdkInstance, this)

                // Initialise the ModuleCache for this SDK instance
                val evaluator = CacheRegistry.getModuleCache(context, sdkInstance, CampaignModule.IN_APP)

                // post task
                evaluator.sdkInstance.taskHandler.submit(
                    SdkTask("TAG_TRG_EVL_MODULE_INITIALISATION", false) {
                        evaluator.performInitialisation()
                    }
                )

                // Set only after the task is submitted. An earlier return (in-app disabled) or an
                // exception leaves it false, so a later call tries again.
                isInitialised = true
            } catch (t: Throwable) {
                sdkInstance.logger.log(1, t) { "TriggerEvaluator initialiseModule(): Error while initialising trigger evaluator: " }
            }
        }
    }

    /**
     * Processes again the campaigns held back while no in-app could be displayed (see
     * [processEligibleCampaigns]); they are held back again while there is still no activity.
     */
    fun processPendingCampaignsIfAny() {
        sdkInstance.logger.log(message = PendingCampaignLog(this, 0))
        // Taken and cleared under the map's lock, which an evaluation on another thread holds to add to it.
        val pending = synchronized(delayedCampaigns) { LinkedHashMap(delayedCampaigns).also { delayedCampaigns.clear() } }
        if (pending.isNotEmpty()) processEligibleCampaigns(pending)
    }

    /** A meta sync completed: the trigger paths of the event-triggered campaigns it brought are created. */
    fun onSyncCompleted() = createCampaignPaths()

    /** The trigger module these campaigns belong to. */
    val module: CampaignModule get() = CampaignModule.IN_APP

    /** The campaign ids among [ids] (other entries are left out). */
    fun toCampaignIds(ids: Set<*>): Set<String> = ids.filterIsInstance<String>().toSet()

    /** The same as the non-null form; no campaigns ([eligibleCampaigns] null) is only logged. */
    @JvmName("processEligibleCampaignsIfAny")
    fun processEligibleCampaigns(eligibleCampaigns: Map<String, DataPoint>?) {
        if (eligibleCampaigns == null) {
            sdkInstance.logger.log { "TriggerEvaluator processEligibleCampaigns(): no eligible campaigns" }
            return
        }
        processEligibleCampaigns(eligibleCampaigns as Map<String, DataPoint>)
    }
}
