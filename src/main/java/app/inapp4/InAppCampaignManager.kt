/*
 * Decides which in-app campaigns to show on the current screen and fetches their content from the
 * server. Selection methods rank campaigns through Evaluator and evaluate each one against global
 * state, cached in-app contexts, the current screen, orientation and layout, recording each
 * outcome with the delivery logger. Fetch methods build requests from the repository's base
 * request plus screen, context, device and request metadata, and call the repository only when it
 * allows sync. Screen and nudge-position state come from InAppActivityTracker. The alias methods
 * at the end forward to these methods.
 */
package app.inapp4

import android.content.Context
import app.campaign.CampaignData
import app.logger.Logger2 as Logger
import app.core.model.ResultFailure
import app.core.model.ResultSuccess
import app.model.SdkInstance
import app.core.request.RequestUtils
import app.inapp.model.CampaignPayload
import app.inapp.model.CampaignsResponse
import app.inapp.model.RequestExtras
import app.inapp.network.CampaignError
import app.inapp.network.ScreenRequest
import app.inapp.network.TrackEventRequest
import app.inapp3.InAppRepository
import app.inapp3.InAppState
import app.evaluation.Evaluator
import app.session.TriggerReason
import app.support.DateUtils
import app.support.ImageUtils

class InAppCampaignManager(
    val context: Context,
    val sdkInstance: SdkInstance
) {
    /**
     * Controller and repository are resolved from CampaignRepositoryFactory once, at construction.
     */
    val dataManager: InAppController = CampaignRepositoryFactory.getController(sdkInstance)
    val repository: InAppRepository = CampaignRepositoryFactory.getRepository(context, sdkInstance)

    /**
     * Returns true only when three things hold: the position is available on this screen, no nudge
     * was shown there on this screen, and the campaign id is not in state.screenCampaigns for the
     * screen. For example, a campaign already listed for the screen gives false even with a free
     * position. A campaign without a position gives false before any check.
     */
    fun shouldShowCampaign(
        campaign: CampaignData,
        state: InAppState,
        screenName: String
    ): Boolean {
        sdkInstance.logger.log { "shouldShowCampaign() : Checking campaign: ${campaign.meta.campaignId}" }

        val position = campaign.meta.position
        if (position == null) {
            sdkInstance.logger.log { "shouldShowCampaign() : Position not found for campaign: ${campaign.meta.campaignId}" }
            return false
        }

        val isExcluded = InAppActivityTracker.isPositionUnavailable(position, screenName)

        // A screen with no entry in shownNudgePositions counts as having no positions shown.
        val isIncluded = InAppActivityTracker.shownNudgePositions[screenName]?.contains(position) ?: false
        Logger.log { "shouldShowCampaign() : Position: $position, shown on screen: $isIncluded" }

        val campaignId = campaign.meta.campaignId
        val isVisited = state.screenCampaigns[screenName]?.contains(campaignId) ?: false
        val isShownOnScreen = state.sessionCampaigns.contains(campaignId)

        val canShow = !isExcluded && !isIncluded && !isVisited
        sdkInstance.logger.log {
            "shouldShowCampaign() : Campaign: $campaignId, position unavailable: $isExcluded, " +
                "position shown: $isIncluded, shown on screen: $isVisited, shown in session: $isShownOnScreen, " +
                "can show: $canShow"
        }
        return canShow
    }

    /**
     * Returns the payload only on a successful fetch. It returns null when the repository
     * disallows sync, when the fetch fails (the error and request then go to handleCampaignError),
     * or when anything throws, including a failure whose data is not a CampaignError.
     */
    fun fetchCampaignPayload(
        campaign: CampaignData,
        listener: RequestExtras?
    ): CampaignPayload? {
        val screenName = InAppActivityTracker.getCurrentActivityName() ?: ""
        val excludedIds = CampaignRepositoryFactory.getCache(sdkInstance).inAppContexts
        val deviceInfo = ImageUtils.getDeviceInfo(context)
        val requestMeta = RequestUtils.buildRequestMeta(context, sdkInstance)

        val repo = repository
        repo.sdkInstance.logger.log { "fetchCampaignPayload() : Fetching campaign payload." }
        var payload: CampaignPayload? = null
        try {
            if (repo.isSyncAllowed()) {
                // Joins the base request with the campaign id and reference, current screen,
                // cached in-app contexts, the extras, device info and request meta.
                val copyRequest = TrackEventRequest(
                    repo.localRepository.baseRequest(),
                    campaign.meta.campaignId,
                    screenName,
                    excludedIds,
                    listener,
                    campaign.meta.campaignReference,
                    deviceInfo,
                    requestMeta
                )
                val result = repo.fetchCampaignPayload(copyRequest)
                when (result) {
                    is ResultFailure -> {
                        val error = result.data as CampaignError
                        repo.handleCampaignError(error, copyRequest)
                    }
                    is ResultSuccess -> {
                        payload = result.data as CampaignPayload
                    }
                }
            }
        } catch (e: Throwable) {
            repo.sdkInstance.logger.log(1, e) { "fetchCampaignPayload() : Failed to fetch campaign payload." }
        }

        val fetchedPayload = payload
        sdkInstance.logger.log { "fetchCampaignPayload() : Payload: $fetchedPayload" }
        return fetchedPayload
    }

    /**
     * Always returns a CampaignsResponse; sync not allowed, a failure result or an exception all give an
     * empty one with 0 and two empty lists.
     */
    fun syncCampaigns(campaigns: List<CampaignData>): CampaignsResponse {
        // One empty list serves as both lists of every empty response built here.
        val nullPayload = emptyList<Nothing>()
        val screenName = InAppActivityTracker.getCurrentActivityName() ?: ""
        val excludedIds = CampaignRepositoryFactory.getCache(sdkInstance).inAppContexts
        val deviceInfo = ImageUtils.getDeviceInfo(context)
        val requestMeta = RequestUtils.buildRequestMeta(context, sdkInstance)

        val repo = repository
        repo.sdkInstance.logger.log { "syncCampaigns() : Fetching campaigns payload." }

        val result = try {
            if (repo.isSyncAllowed()) {
                val copyRequest = ScreenRequest(
                    repo.localRepository.baseRequest(),
                    campaigns,
                    screenName,
                    excludedIds,
                    deviceInfo,
                    requestMeta
                )
                // On success the response goes to handleBatchSuccess with the request before being
                // returned. On failure, handleBatchError gets the error and request, and an empty
                // response is returned.
                val fetchResult = repo.fetchBatchCampaigns(copyRequest)
                when (fetchResult) {
                    is ResultFailure -> {
                        val error = fetchResult.data as CampaignError
                        repo.handleBatchError(error, copyRequest)
                        repo.sdkInstance.logger.log { "syncCampaigns() : Campaign error: $error" }
                        CampaignsResponse(0, nullPayload, nullPayload)
                    }
                    is ResultSuccess -> {
                        val payload = fetchResult.data as CampaignsResponse
                        repo.handleBatchSuccess(payload, copyRequest)
                        payload
                    }
                }
            } else {
                CampaignsResponse(0, nullPayload, nullPayload)
            }
        } catch (t: Throwable) {
            repo.sdkInstance.logger.log(1, t) { "syncCampaigns() : Failed to fetch campaigns payload." }
            CampaignsResponse(0, nullPayload, nullPayload)
        }

        sdkInstance.logger.log { "syncCampaigns() : Payload: $result" }
        return result
    }

    fun selectNextCampaign(campaigns: List<CampaignData>): CampaignData? {
        if (campaigns.isEmpty()) {
            sdkInstance.logger.log { "selectNextCampaign() : Campaign list is empty." }
            return null
        }

        // A fresh Evaluator per call. Global state and cached contexts are read once and reused
        // for every campaign in the loop.
        val evaluator = Evaluator(sdkInstance, 1)
        val globalState = repository.localRepository.getGlobalState()
        val excludedIds = CampaignRepositoryFactory.getCache(sdkInstance).inAppContexts

        sdkInstance.logger.log { "selectNextCampaign() : Evaluating campaigns." }

        // Campaigns are evaluated in the order prioritizeCampaigns returns. The prioritized list
        // is logged as attempted before the screen check, so it is logged even when evaluation is
        // skipped.
        val list = evaluator.prioritizeCampaigns(campaigns)
        val deliveryLogger = CampaignRepositoryFactory.getDeliveryLogger(sdkInstance)
        deliveryLogger.logCampaignsAttempted("ATM", list)

        var selected: CampaignData? = null

        val screenName = InAppActivityTracker.getCurrentActivityName()
        // Without a current activity nothing is evaluated: the prioritized list goes to
        // logMissingActivity and null is returned.
        if (screenName == null) {
            sdkInstance.logger.log(1) { "selectNextCampaign() : Activity name is null, cannot evaluate campaigns." }
            DeliveryFailureLogger.logMissingActivity(list, sdkInstance)
            return null
        }

        // Stops at the first campaign whose evaluation selects it, after logging the evaluation
        // status of each campaign before it. After the break, index still points at the selected
        // campaign, which the priority-failure loop below relies on.
        var index = 0
        while (index < list.size) {
            val campaign = list[index]
            val reason = evaluator.evaluateCampaign(
                campaign,
                excludedIds,
                screenName,
                globalState,
                InAppUtils.currentOrientation(context),
                ImageUtils.currentDeviceLayout(context),
                context
            )

            // Ordinal 8 selects the campaign, ordinal 10 is TriggerReason.CAMPAIGN_PURPOSE_SERVED
            when (reason.ordinal) {
                8 -> {
                    sdkInstance.logger.log { "selectNextCampaign() : Selected campaign: ${campaign.meta.campaignId}" }
                    selected = campaign
                    break
                }
                10 -> {
                    sdkInstance.logger.log(3) { "selectNextCampaign() : Campaign purpose served: ${campaign.meta.campaignId}, reason: $reason" }
                    deliveryLogger.logEvaluationStatus(campaign, TriggerReason.CAMPAIGN_PURPOSE_SERVED)
                }
                else -> {
                    deliveryLogger.logEvaluationStatus(campaign, reason)
                }
            }
            index++
        }

        val selectedCampaign = selected
        // Each campaign ranked after the selected one is logged as a priority failure against it,
        // all with one timestamp. For example, with five campaigns and the selection at index 1, j
        // runs 2, 3, 4 and three failures are logged. With no selection this is skipped.
        if (selectedCampaign != null) {
            val now = System.currentTimeMillis()
            var j = index + 1
            while (j < list.size) {
                val laterCampaign = list[j]
                val ids = selectedCampaign.meta
                val selectedId = ids.campaignId
                val reference = ids.campaignReference
                // Uses the reference's campaign id when the selected campaign has a reference,
                // else the selected id itself.
                val nextId = if (reference != null) reference.campaignId else selectedId
                deliveryLogger.logPriorityFailure(
                    laterCampaign,
                    now,
                    mutableListOf(selectedId),
                    mutableListOf(nextId)
                )
                j++
            }
        }

        sdkInstance.logger.log { "selectNextCampaign() : Eligible campaign: $selectedCampaign" }
        return selectedCampaign
    }

    /**
     * Works like selectNextCampaign but evaluates the whole prioritized list without stopping. It
     * returns every selected campaign in priority order and logs no priority failures. An empty
     * input or a missing activity gives an empty list.
     */
    fun filterEligibleCampaigns(campaigns: List<CampaignData>): List<CampaignData> {
        if (campaigns.isEmpty()) {
            sdkInstance.logger.log { "filterEligibleCampaigns() : Campaign list is empty." }
            return emptyList()
        }

        val evaluator = Evaluator(sdkInstance, 1)
        val globalState = repository.localRepository.getGlobalState()
        val excludedIds = CampaignRepositoryFactory.getCache(sdkInstance).inAppContexts

        sdkInstance.logger.log { "filterEligibleCampaigns() : Evaluating campaigns." }

        val list = evaluator.prioritizeCampaigns(campaigns)
        val deliveryLogger = CampaignRepositoryFactory.getDeliveryLogger(sdkInstance)
        deliveryLogger.logCampaignsAttempted("ATM", list)

        val screenName = InAppActivityTracker.getCurrentActivityName()
        if (screenName == null) {
            sdkInstance.logger.log(1) { "filterEligibleCampaigns() : Activity name is null, cannot evaluate campaigns." }
            DeliveryFailureLogger.logMissingActivity(list, sdkInstance)
            return emptyList()
        }

        val eligibleList = ArrayList<CampaignData>()
        for (campaign in list) {
            val reason = evaluator.evaluateCampaign(
                campaign,
                excludedIds,
                screenName,
                globalState,
                InAppUtils.currentOrientation(context),
                ImageUtils.currentDeviceLayout(context),
                context
            )

            // Ordinal 8 selects the campaign, ordinal 10 is TriggerReason.CAMPAIGN_PURPOSE_SERVED
            when (reason.ordinal) {
                8 -> {
                    sdkInstance.logger.log { "filterEligibleCampaigns() : Eligible campaign: ${campaign.meta.campaignId}" }
                    eligibleList.add(campaign)
                }
                10 -> {
                    sdkInstance.logger.log(3) {
                        // The message is built by DiagnosticAction type 0 from the campaign and
                        // the reason.
                        DiagnosticAction(evaluator, campaign, reason, 0).invoke() as String
                    }
                    deliveryLogger.logEvaluationStatus(campaign, TriggerReason.CAMPAIGN_PURPOSE_SERVED)
                }
                else -> {
                    deliveryLogger.logEvaluationStatus(campaign, reason)
                }
            }
        }

        sdkInstance.logger.log { "filterEligibleCampaigns() : Eligible campaigns: $eligibleList" }
        return eligibleList
    }

    /** The same as [dataManager]. */
    val controller: InAppController get() = dataManager

    /** What shows a fetched campaign: the controller, whose [InAppController.renderer] builds the view. */
    val deliveryHandler: InAppController get() = dataManager

    /** The same as [shouldShowCampaign]. */
    fun isEligible(campaign: CampaignData, state: InAppState, screenName: String): Boolean =
        shouldShowCampaign(campaign, state, screenName)

    /** The same as [selectNextCampaign]. */
    fun selectCampaign(campaigns: List<CampaignData>): CampaignData? = selectNextCampaign(campaigns)

    /** The same as [selectNextCampaign]. */
    fun getEligibleCampaign(campaigns: List<CampaignData>): CampaignData? = selectNextCampaign(campaigns)

    /** The same as [selectNextCampaign], for a list that may hold other entries (they are left out). */
    fun findCampaign(campaigns: List<*>): CampaignData? = selectNextCampaign(campaigns.filterIsInstance<CampaignData>())

    /** The same as [fetchCampaignPayload]. */
    fun buildPayload(campaign: CampaignData, event: RequestExtras?): CampaignPayload? = fetchCampaignPayload(campaign, event)

    /** The same as [fetchCampaignPayload]. */
    fun fetchPayload(campaign: CampaignData, event: RequestExtras?): CampaignPayload? = fetchCampaignPayload(campaign, event)

    /** The same as [filterEligibleCampaigns]. */
    fun filterCampaigns(campaigns: List<CampaignData>): List<CampaignData> = filterEligibleCampaigns(campaigns)

    /** The same as [syncCampaigns]. */
    fun selectCampaigns(campaigns: List<CampaignData>): CampaignsResponse = syncCampaigns(campaigns)
}
